/*
 * Pairs a web remote with the activity and checks that its actions, sent as action frames, act on
 * whatever screen is on top: channel changes, the channel list, the PIN prompt, volume, and back
 * closing one layer per press. openQrAndPair is the shared setup. It reads the device id and token
 * out of the QR bitmap with ZXing and pairs with that token, so every test starts with one active
 * session. The disconnect-all test checks that cancelling keeps the token and session, while
 * confirming renews the token, stores it, redraws the QR and makes the old token fail.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** The web remote (QR code, socket, actions routed to the screen on top, disconnect all). */
@Config(shadows = WebRemoteTest.CurrentFocus.class)
public class WebRemoteTest extends FlexTest {
    /** Robolectric's activity reports no focused view; a device's reports its window's. */
    @Implements(Activity.class)
    public static class CurrentFocus extends ShadowActivity {
        /**
         * The activity this shadow is attached to, injected by Robolectric.
         */
        @RealObject Activity real;

        /**
         * Asks the decor view for its focused descendant, so the answer covers the whole window.
         * findFocus gives null when nothing has focus.
         */
        @Implementation
        protected View getCurrentFocus() { return real.getWindow().getDecorView().findFocus(); }
    }

    @Test
    public void pairedRemoteActionsReachTheScreenOnTop() throws Exception {
        String token = openQrAndPair();
        assertEquals("Control Remoto Web Conectado ✅", activity.connectionMessageText.getText().toString());
        assertEquals(View.GONE, activity.qrOverlay.getVisibility());
        send("channel_next");
        // Starting from channel 0, one channel_next gives index 1.
        waitFor("next channel", () -> activity.currentChannelIndex == 1);
        send("show_list");
        waitFor("channel list", () -> activity.channelListContainer.getVisibility() == View.VISIBLE);
        send("dpad_down");
        // The list opens with the playing channel (1) selected, so one dpad_down selects 2. The
        // playing channel stays 1 after back closes the list.
        waitFor("list moves", () -> activity.selectedChannelIndex == 2);
        send("back");
        waitFor("list closed", () -> activity.channelListContainer.getVisibility() == View.GONE);
        assertEquals(1, activity.currentChannelIndex);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Setting a known 5 means one volume_down must give 4. Flag 0 asks for no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        send("volume_down");
        waitFor("volume", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 4);
        assertEquals(token, activity.sessionToken);
        // The app's session count then drops from 1 to 0.
        assertEquals(200, backend.remoteDisconnect(activity.deviceId));
        waitFor("remote left", () -> activity.activeSessionCount == 0);
    }

    @Test
    public void pinPromptTakesDigitsAndBackClosesOnlyTheTopScreen() throws Exception {
        openQrAndPair();
        activity.findViewById(R.id.btnParental).performClick();
        assertTrue(activity.parentalDelegate.isPinOverlayVisible());
        // While the PIN prompt is on top, channel_next must not reach the player, so the channel
        // stays 0.
        send("channel_next");
        send("num_1");
        send("num_2");
        // Two digits fill two of the four places, giving "12__". The channel number overlay stays
        // GONE because the digits went to the prompt.
        waitFor("digits", () -> activity.parentalDelegate.pinDots.getText().toString().equals("12__"));
        assertEquals(0, activity.currentChannelIndex);
        assertEquals(View.GONE, activity.channelNumberOverlay.getVisibility());
        // Each back closes one layer: first the PIN prompt, then the controls, and only the third
        // asks to exit.
        send("back");
        waitFor("pin closed", () -> !activity.parentalDelegate.isPinOverlayVisible());
        assertEquals(View.VISIBLE, activity.controlsContainer.getVisibility());
        send("back");
        waitFor("controls hidden", () -> activity.controlsContainer.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.exitOverlay.getVisibility());
        send("back");
        waitFor("exit asked", () -> activity.exitOverlay.getVisibility() == View.VISIBLE);
    }

    @Test
    public void disconnectAllAsksThenRenewsTheTokenAndRedrawsTheQr() throws Exception {
        String old = openQrAndPair();
        activity.btnRemoteControl.performClick();
        waitFor("close focused", () -> activity.btnCloseQr.isFocused());
        // dpad_up from the close button reaches btnDisconnectAll.
        send("dpad_up");
        assertTrue(activity.btnDisconnectAll.isFocused());
        send("dpad_center");
        // While the dialog shows, the QR overlay is hidden. Right then focuses confirm, and left
        // returns to cancel.
        assertTrue(activity.disconnectDialog.isShowing());
        assertEquals(View.GONE, activity.qrOverlay.getVisibility());
        send("dpad_right");
        assertTrue(activity.disconnectConfirmButton.isFocused());
        send("dpad_left");
        assertTrue(activity.disconnectCancelButton.isFocused());
        // Cancel brings the overlay back with focus on disconnect-all. The token, the session
        // count and the backend log all show nothing was disconnected.
        send("dpad_center");
        assertFalse(activity.disconnectDialog.isShowing());
        assertEquals(View.VISIBLE, activity.qrOverlay.getVisibility());
        waitFor("disconnect all focused", () -> activity.btnDisconnectAll.isFocused());
        assertEquals(old, activity.sessionToken);
        assertEquals(1, activity.activeSessionCount);
        assertFalse(backend.log().contains("disconnect_all_web"));

        // The second attempt opens the dialog, moves to confirm and presses it.
        send("dpad_center");
        send("dpad_right");
        send("dpad_center");
        // Read with no wait beyond send's idle, while the socket message to the backend is awaited
        // below.
        String token = activity.sessionToken;
        assertNotEquals(old, token);
        assertEquals(token, activity.prefs.getString("session_token", null));
        // The new token must be in three places: the field, session_token in prefs, and the
        // redrawn QR.
        assertEquals(token, qrPayload().getString("token"));
        assertEquals(View.VISIBLE, activity.qrOverlay.getVisibility());
        assertEquals(0, activity.activeSessionCount);
        waitFor("disconnect_all_web", () -> backend.log().contains("{\"type\":\"disconnect_all_web\",\"deviceId\":\"" + activity.deviceId + "\"}"));
        // Polled until the new token is accepted. After that the old token is refused with 403.
        waitFor("new token paired", () -> backend.remoteConnect(activity.deviceId, token) == 200);
        assertEquals(403, backend.remoteConnect(activity.deviceId, old));
    }

    /** Starts without the update prompt, opens the QR overlay from its button and pairs a remote with the code's token. */
    String openQrAndPair() throws Exception {
        backend.data("{\"updateAvailable\":false}");
        launch();
        activity.btnRemoteControl.performClick();
        // Gives the overlay time to draw the QR before qrPayload decodes it.
        idle(200);
        assertEquals(View.VISIBLE, activity.qrOverlay.getVisibility());
        JSONObject qr = qrPayload();
        assertEquals(activity.deviceId, qr.getString("deviceId"));
        String token = qr.getString("token");
        // Polled until 200, so pairing need not succeed on the first try.
        waitFor("pairing", () -> backend.remoteConnect(activity.deviceId, token) == 200);
        waitFor("connection message", () -> activity.connectionOverlay.getVisibility() == View.VISIBLE);
        assertEquals(1, activity.activeSessionCount);
        return token;
    }

    /**
     * Every action must be accepted with 200. idle(100) then lets the app handle the frame before
     * the caller asserts.
     */
    void send(String action) {
        assertEquals(200, backend.remoteAction(activity.deviceId, action));
        idle(100);
    }

    JSONObject qrPayload() throws Exception {
        // Requires qrCodeImage to be an ImageView holding a BitmapDrawable. Any other drawable
        // fails the cast.
        Bitmap b = ((BitmapDrawable) ((ImageView) activity.qrCodeImage).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(source));
        // PURE_BARCODE tells ZXing the image holds only an unrotated code. The decoded text must
        // be a JSON object carrying deviceId and token.
        return new JSONObject(new QRCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
    }
}
