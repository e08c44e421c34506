/*
 * Handles a click in one of four ways, chosen by kind and fixed at construction, with owner and
 * target cast to the types that kind expects. One kind dismisses a MainActivity dialog. Another
 * rotates the remote-control session: it stores a new token, asks the web side to disconnect,
 * resets the sync client and redraws the QR code from the new deviceId and token. A third closes
 * the info dialog, and the last forwards an EPG program to its adapter's click callback. Any
 * Throwable thrown inside onClick is passed through rethrow unchanged.
 */
package app.sync;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.valnevio.flex.EPGProgram;
import com.valnevio.flex.MainActivity;

import okhttp3.WebSocket;

import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * An AlertDialog for kinds 0 to 2, or an EpgAdapter for every other kind; the cast in onClick
     * fails if the two do not match.
     */
    public final Object owner;
    /**
     * A MainActivity for kinds 0 to 2, or the EPGProgram handed to the adapter's callback for the
     * other kinds.
     */
    public final Object target;
    public final int kind;

    /**
     * Fixes kind 1, the session-rotation path, so only the activity and the dialog to close are
     * needed.
     */
    public ActionClickListener(MainActivity mainActivity, AlertDialog dialog) {
        this.kind = 1;
        this.target = mainActivity;
        this.owner = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The whole switch sits in one try so that the checked exception JSONObject.put declares
        // can leave this method, which cannot declare it.
        try {
            Object owner = this.owner;
            Object target = this.target;
            switch (this.kind) {
                case 0: {
                    AlertDialog dialog = (AlertDialog) owner;
                    S2.e.e(dialog, "$dialog");
                    MainActivity mainActivity = (MainActivity) target;
                    S2.e.e(mainActivity, "this$0");
                    dialog.dismiss();
                    // Clearing all three active-dialog fields lets later code see that no dialog
                    // is showing.
                    mainActivity.activeDialog = null;
                    mainActivity.activeDialogPositive = null;
                    mainActivity.activeDialogNegative = null;
                    return;
                }
                case 1: {
                    MainActivity mainActivity = (MainActivity) target;
                    S2.e.e(mainActivity, "this$0");
                    AlertDialog alertDialogHolder = (AlertDialog) owner;
                    S2.e.e(alertDialogHolder, "$dialog");
                    // With remote control enabled the session is rotated and the QR code is
                    // redrawn; otherwise the sync client is only reset and dropped, and the token
                    // is left as it is.
                    if (mainActivity.isRemoteControlEnabled()) {
                        if (mainActivity.sessionToken == null) {
                            S2.e.h("sessionToken");
                            throw null;
                        }
                        // The new token replaces the old one before it is saved and before it goes
                        // into the QR payload, so the code shown below carries the new token.
                        mainActivity.sessionToken = MainActivity.generateSessionToken();
                        SharedPreferences sharedPreferences = mainActivity.prefs;
                        if (sharedPreferences == null) {
                            S2.e.h("prefs");
                            throw null;
                        }
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        String token = mainActivity.sessionToken;
                        if (token == null) {
                            S2.e.h("sessionToken");
                            throw null;
                        }
                        // apply() writes the preference in the background, so the in-memory field
                        // read below is what the QR code uses.
                        edit.putString("session_token", token).apply();
                        SyncClient syncClient = mainActivity.syncClient;
                        if (syncClient != null) {
                            JSONObject request = new JSONObject();
                            request.put("type", "disconnect_all_web");
                            request.put("deviceId", syncClient.deviceId);
                            String message = request.toString();
                            S2.e.d(message, "toString(...)");
                            // The disconnect request is sent only when the client reports
                            // connected and has a socket; otherwise it is dropped without any
                            // retry.
                            if (syncClient.connected) {
                                WebSocket syncWebSocket = syncClient.webSocket;
                                if (syncWebSocket != null) {
                                    syncWebSocket.send(message);
                                }
                            }
                        }
                        // reset runs only after the disconnect request has been handed to the
                        // socket.
                        SyncClient syncClient2 = mainActivity.syncClient;
                        if (syncClient2 != null) {
                            syncClient2.reset();
                        }
                        // UiTask kind 21 runs on the main thread 1000 ms later, after the reset
                        // and the UI refresh below.
                        new Handler(Looper.getMainLooper()).postDelayed(new UiTask(mainActivity, 21), 1000L);
                        mainActivity.activeSessionCount = 0;
                        mainActivity.updateRemoteStatus();
                        mainActivity.updateQrControls();
                        // The QR text is a two-field JSON object, for example
                        // {"deviceId":"<id>","token":"<new token>"}, drawn into qrCodeImage as a
                        // bitmap.
                        JSONObject qrPayload = new JSONObject();
                        String deviceId = mainActivity.deviceId;
                        if (deviceId == null) {
                            S2.e.h("deviceId");
                            throw null;
                        }
                        qrPayload.put("deviceId", deviceId);
                        String newToken = mainActivity.sessionToken;
                        if (newToken == null) {
                            S2.e.h("sessionToken");
                            throw null;
                        }
                        qrPayload.put("token", newToken);
                        String qrText = qrPayload.toString();
                        S2.e.d(qrText, "toString(...)");
                        Bitmap qrBitmap = MainActivity.generateQrCode(qrText);
                        ImageView imageView = mainActivity.qrCodeImage;
                        if (imageView != null) {
                            imageView.setImageBitmap(qrBitmap);
                        } else {
                            S2.e.h("qrCodeImage");
                            throw null;
                        }
                    } else {
                        // Remote control is off, so the client is reset and then set to null and
                        // the session count goes to zero; the token and the QR image stay as they
                        // are.
                        SyncClient syncClient3 = mainActivity.syncClient;
                        if (syncClient3 != null) {
                            syncClient3.reset();
                        }
                        mainActivity.syncClient = null;
                        mainActivity.activeSessionCount = 0;
                    }
                    // Both branches end here, so the dialog is closed and the active-dialog fields
                    // are cleared on either path.
                    alertDialogHolder.dismiss();
                    mainActivity.activeDialog = null;
                    mainActivity.activeDialogPositive = null;
                    mainActivity.activeDialogNegative = null;
                    return;
                }
                case 2: {
                    AlertDialog alertDialogHolder2 = (AlertDialog) owner;
                    MainActivity mainActivity2 = (MainActivity) target;
                    alertDialogHolder2.dismiss();
                    // Kind 2 clears infoDialog and leaves the three active-dialog fields as they
                    // are.
                    mainActivity2.infoDialog = null;
                    return;
                }
                default: {
                    // Any kind other than 0, 1 or 2 lands here, so such a listener must be built
                    // with an EpgAdapter as owner.
                    EpgAdapter epgAdapter = (EpgAdapter) owner;
                    S2.e.e(epgAdapter, "this$0");
                    EPGProgram program = (EPGProgram) target;
                    S2.e.e(program, "$program");
                    epgAdapter.onClick.invoke(program);
                    return;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * General constructor for kinds 0, 2 and the adapter case; the owner and target passed in must
     * match the casts in onClick for that kind.
     */
    public ActionClickListener(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    // Rethrows checked exceptions (e.g. from JSONObject.put) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, this unchecked cast does no check at run time, so the original
        // Throwable is thrown as it is and the declared RuntimeException is never returned.
        throw (T) thrown;
    }
}
