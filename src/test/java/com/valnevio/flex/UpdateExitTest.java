/*
 * Drives the launched activity with remote-control key presses and checks three flows: the update
 * prompt shown at launch and dismissed with its later button, a mandatory update that leaves only
 * the store button, and the back key opening an exit overlay. Tests that need other data call
 * backend.data before launch(). key() is shared by all tests and idles after every press, so focus
 * and visibility can be asserted right after it.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The update prompt and the exit overlay, driven by the remote-control keys. */
@Config(shadows = WebRemoteTest.CurrentFocus.class)
public class UpdateExitTest extends FlexTest {
    @Test
    public void updatePromptShowsTheVersionAndLaterBringsTheControlsBack() {
        // No data override here, so the version text asserted below comes from the backend's
        // default data.
        launch();
        assertEquals(View.VISIBLE, activity.updateOverlay.getVisibility());
        assertTrue(activity.updateMessage.getText().toString().startsWith("Versión 2.5.0 disponible."));
        waitFor("first button focused", () -> activity.btnUpdateNow.isFocused());
        // Two DOWN presses are needed to get from btnUpdateNow to btnUpdateLater, and the test
        // depends on that focus order.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(activity.btnUpdateLater.isFocused());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, activity.updateOverlay.getVisibility());
        assertEquals(View.VISIBLE, activity.controlsContainer.getVisibility());
    }

    @Test
    public void mandatoryUpdateWithoutUrlOffersOnlyTheStore() {
        // Both keys sit under "update". With an empty url and mandatory true, the update-now and
        // later buttons must both be GONE.
        backend.data("{\"update\":{\"url\":\"\",\"mandatory\":true}}");
        launch();
        waitFor("store button focused", () -> activity.btnUpdatePlayStore.isFocused());
        assertEquals(View.GONE, activity.btnUpdateNow.getVisibility());
        assertEquals(View.GONE, activity.btnUpdateLater.getVisibility());
    }

    @Test
    public void backWithNothingOpenAsksToExit() {
        // The update prompt and the auto bar are turned off, so the first BACK meets nothing open.
        backend.data("{\"updateAvailable\":false,\"autoBar\":false}");
        launch();
        // Saved to show that cancelling the exit leaves the channel unchanged.
        int channel = activity.currentChannelIndex;
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, activity.exitOverlay.getVisibility());
        waitFor("cancel focused", () -> activity.btnExitCancel.isFocused());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, activity.exitOverlay.getVisibility());
        assertEquals(channel, activity.currentChannelIndex);
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        waitFor("cancel focused", () -> activity.btnExitCancel.isFocused());
        // Focus starts on cancel. LEFT moves it to the button that CENTER then presses, and that
        // press finishes the activity.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a full press as a DOWN then UP pair, then calls idle(100) before the caller asserts.
     */
    void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(100);
    }
}
