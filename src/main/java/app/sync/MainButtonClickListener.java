/*
 * Handles the main screen's buttons, choosing one of twenty actions by the integer given at
 * construction and running it against the activity passed in. Most branches forward to one
 * activity method, often an open-screen call followed by closeMenu. Others carry their own logic:
 * moving the channel selection one step within bounds, routing the parental-control entry through
 * PIN setup or verification, and building a QR overlay from the device id and session token.
 * Further branches tell single clicks from double clicks with a delayed task and show a
 * non-cancelable disconnect dialog. The QR branch creates two more instances, with actions 18 and
 * 19, for the overlay's own buttons.
 */
package app.sync;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.parental.ParentalControl;

import com.valnevio.flex.MainActivity;
import com.valnevio.flex.R;

import org.json.JSONObject;

public final class MainButtonClickListener implements View.OnClickListener {
    /**
     * Branch selector for onClick. Values 0 to 18 have their own cases, and any other value, such
     * as the 19 used for the disconnect button, opens the disconnect dialog.
     */
    public final int action;

    public MainButtonClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        // The try spans the whole switch so the checked JSONException from JSONObject.put can
        // leave through rethrow, even though onClick declares no exceptions.
        try {
        // Declared outside the switch but only set in the default branch, where it records whether
        // the QR overlay was showing.
        boolean qrWasVisible = false;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0: {
                S2.e.e(mainActivity, "this$0");
                int index = mainActivity.selectedChannelIndex;
                // The selection only moves up while it is above index 0; at the top the click does
                // nothing.
                if (index > 0) {
                    mainActivity.selectedChannelIndex = index - 1;
                    mainActivity.updateChannelSelection();
                    mainActivity.onChannelSelectionChanged();
                    return;
                }
                return;
            }
            case 1: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.playChannel(mainActivity.selectedChannelIndex, false, false);
                mainActivity.hideChannelList(false, true);
                return;
            }
            case 2: {
                S2.e.e(mainActivity, "this$0");
                // Stops at the last index. Example: with 5 channels at index 4, 4 < 4 fails and
                // nothing moves. With an empty list the bound is -1, so the selection never moves.
                if (mainActivity.selectedChannelIndex < mainActivity.channels.size() - 1) {
                    mainActivity.selectedChannelIndex++;
                    mainActivity.updateChannelSelection();
                    mainActivity.onChannelSelectionChanged();
                    return;
                }
                return;
            }
            case 3: {
                S2.e.e(mainActivity, "this$0");
                // Cases 3 and 4 behave the same: the confirm action runs first, then the active
                // dialog, if there is one, is dismissed.
                mainActivity.confirmDialogAction();
                AlertDialog dialog = mainActivity.activeDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            }
            case 4: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.confirmDialogAction();
                AlertDialog dialog = mainActivity.activeDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            }
            case 5: {
                S2.e.e(mainActivity, "this$0");
                ParentalControlPanel parentalDelegate = mainActivity.parentalDelegate;
                if (parentalDelegate == null) {
                    S2.e.h("parentalDelegate");
                    throw null;
                }
                parentalDelegate.host.showControls();
                ParentalControl parentalControl = parentalDelegate.blockStore;
                SharedPreferences preferences = (SharedPreferences) parentalControl.prefs;
                // A pending force_pin_change flag takes priority: it is cleared before PIN
                // creation starts, so it fires only once. Without the flag, a missing PIN starts
                // creation, and an existing PIN must be verified before managing.
                if (!preferences.getBoolean("force_pin_change", false)) {
                    if (!parentalControl.hasPin()) {
                        parentalDelegate.startPinCreation(new ReleaseAction(parentalDelegate, 1));
                    } else {
                        parentalDelegate.showPinPrompt(PinFlowStep.VERIFY_MANAGE, "Control parental", "Ingres\u00e1 tu PIN", new ReleaseAction(parentalDelegate, 2));
                    }
                } else {
                    preferences.edit().putBoolean("force_pin_change", false).apply();
                    parentalDelegate.startPinCreation(new ReleaseAction(parentalDelegate, 0));
                }
                return;
            }
            case 6: {
                S2.e.e(mainActivity, "this$0");
                // When canShowQrCode() is false the click does nothing.
                if (mainActivity.canShowQrCode()) {
                    View controls = mainActivity.controlsContainer;
                    if (controls == null) {
                        S2.e.h("controlsContainer");
                        throw null;
                    }
                    // Open controls are hidden before the overlay appears.
                    if (controls.getVisibility() == View.VISIBLE) {
                        mainActivity.hideControls();
                    }
                    // The QR payload is a two-key JSON object, {"deviceId": ..., "token": ...}. If
                    // either value is null, the branch throws before any overlay is shown.
                    JSONObject json = new JSONObject();
                    String deviceId = mainActivity.deviceId;
                    if (deviceId == null) {
                        S2.e.h("deviceId");
                        throw null;
                    }
                    json.put("deviceId", deviceId);
                    String sessionToken = mainActivity.sessionToken;
                    if (sessionToken == null) {
                        S2.e.h("sessionToken");
                        throw null;
                    }
                    json.put("token", sessionToken);
                    String payload = json.toString();
                    S2.e.d(payload, "toString(...)");
                    Bitmap qrBitmap = MainActivity.generateQrCode(payload);
                    ImageView imageView = mainActivity.qrCodeImage;
                    if (imageView == null) {
                        S2.e.h("qrCodeImage");
                        throw null;
                    }
                    imageView.setImageBitmap(qrBitmap);
                    // Other overlays are hidden first, so the QR overlay is the only one visible
                    // and is recorded as active under "qr".
                    mainActivity.hideOverlays();
                    View qrOverlay = mainActivity.qrOverlay;
                    if (qrOverlay == null) {
                        S2.e.h("qrOverlay");
                        throw null;
                    }
                    qrOverlay.setVisibility(View.VISIBLE);
                    mainActivity.setActiveOverlay("qr");
                    View closeButton = mainActivity.btnCloseQr;
                    if (closeButton == null) {
                        S2.e.h("btnCloseQr");
                        throw null;
                    }
                    // The close and disconnect listeners are re-attached each time the overlay is
                    // shown, using actions 18 and 19 of this same class.
                    closeButton.setOnClickListener(new MainButtonClickListener(mainActivity, 18));
                    View disconnectButton = mainActivity.btnDisconnectAll;
                    if (disconnectButton == null) {
                        S2.e.h("btnDisconnectAll");
                        throw null;
                    }
                    disconnectButton.setOnClickListener(new MainButtonClickListener(mainActivity, 19));
                    View focusTarget = mainActivity.btnCloseQr;
                    if (focusTarget != null) {
                        // Focus moves to the close button through a posted task, which runs only
                        // after the current click handling returns.
                        focusTarget.post(new UiTask(mainActivity, 16));
                        return;
                    } else {
                        S2.e.h("btnCloseQr");
                        throw null;
                    }
                }
                return;
            }
            case 7: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.openChannels(true);
                mainActivity.closeMenu();
                return;
            }
            case 8: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.openSettings();
                mainActivity.closeMenu();
                return;
            }
            case 9: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.openGuide(true);
                mainActivity.closeMenu();
                return;
            }
            case 10: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.openSearch();
                mainActivity.closeMenu();
                return;
            }
            case 11: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.openChannelList();
                return;
            }
            case 12: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.retryPlayback();
                return;
            }
            case 13: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.retryPlayback();
                return;
            }
            case 14: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.showInfo();
                return;
            }
            case 15: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.showAbout();
                return;
            }
            case 16: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.logout();
                return;
            }
            case 17: {
                S2.e.e(mainActivity, "this$0");
                // A second click within the interval cancels the pending single-click action
                long now = System.currentTimeMillis();
                long elapsed = now - mainActivity.lastClickTime;
                long interval = mainActivity.doubleClickInterval;
                Handler handler = mainActivity.clickHandler;
                // Worked example with a 300 ms interval. A tap at t=0 schedules the single-click
                // task for t=300. A tap at t=200 cancels that task and opens the channel list. A
                // third tap at t=400 is again within 300 ms of the last one, finds no pending
                // task, and opens the list again, because lastClickTime is updated on every tap.
                if (elapsed < interval) {
                    Runnable runnable = mainActivity.pendingClickRunnable;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    mainActivity.pendingClickRunnable = null;
                    mainActivity.openChannelList();
                } else {
                    ActivityTimerTask singleClick = new ActivityTimerTask(mainActivity, 0);
                    mainActivity.pendingClickRunnable = singleClick;
                    handler.postDelayed(singleClick, interval);
                }
                mainActivity.lastClickTime = now;
                return;
            }
            case 18: {
                S2.e.e(mainActivity, "this$0");
                mainActivity.closeQrOverlay();
                return;
            }
            default: {
                S2.e.e(mainActivity, "this$0");
                // Nothing is shown while the activity is finishing or destroyed, and a second
                // dialog is never stacked over one that is already showing.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                Dialog existingDialog = mainActivity.disconnectDialog;
                if (existingDialog == null || !existingDialog.isShowing()) {
                    View overlay = mainActivity.qrOverlay;
                    if (overlay == null) {
                        S2.e.h("qrOverlay");
                        throw null;
                    }
                    // The QR overlay is hidden behind the dialog, and whether it was visible is
                    // passed to the dismiss listener.
                    if (overlay.getVisibility() == View.VISIBLE) {
                        qrWasVisible = true;
                    }
                    if (qrWasVisible) {
                        View overlayToHide = mainActivity.qrOverlay;
                        if (overlayToHide == null) {
                            S2.e.h("qrOverlay");
                            throw null;
                        }
                        overlayToHide.setVisibility(View.GONE);
                    }
                    View dialogView = mainActivity.getLayoutInflater().inflate(R.layout.dialog_close_app, (ViewGroup) null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setView(dialogView);
                    // Back presses and outside touches do not close this dialog.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    S2.e.d(dialog, "create(...)");
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // The transparent window background leaves only the inflated layout's own
                        // drawing visible.
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
                    Button confirmButton = (Button) dialogView.findViewById(R.id.btn_accept);
                    // The dialog and its buttons are stored on the activity; the stored dialog is
                    // what the isShowing check above reads on later clicks.
                    mainActivity.disconnectDialog = dialog;
                    mainActivity.disconnectCancelButton = cancelButton;
                    mainActivity.disconnectConfirmButton = confirmButton;
                    cancelButton.setOnClickListener(new ActionClickListener(dialog, 0, mainActivity));
                    confirmButton.setOnClickListener(new ActionClickListener(mainActivity, dialog));
                    dialog.setOnDismissListener(new QrDismissListener(qrWasVisible, mainActivity));
                    dialog.show();
                    return;
                }
                return;
            }
        }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type exists only so callers can write throw rethrow(th).
        throw (T) thrown;
    }
}
