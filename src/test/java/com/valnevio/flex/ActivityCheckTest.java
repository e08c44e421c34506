/*
 * Checks the idle "still watching?" prompt against a backend answer whose sleepSeconds of 2 makes
 * the prompt appear within the test's waits. Each test waits for the dialog, checks that playback
 * stopped, then answers it by button, key or remote command. The tests then check that the answer
 * only dismisses the prompt and restarts playback, and that a key press before the deadline
 * restarts the idle timer.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import app.player.PlayerState;
import org.junit.Test;

/** The activity check ("still watching?") after the idle time. */
public class ActivityCheckTest extends FlexTest {
    @Test
    public void idleTimeStopsPlaybackAndTheButtonResumesIt() {
        startWithShortIdleTime();
        // The field is null-checked first because answering clears it, as asserted further down.
        waitFor("activity check", () -> activity.activityCheckDialog != null && activity.activityCheckDialog.isShowing());
        assertFalse(activity.playbackActive);
        // The prompt both marks playback inactive and puts the player into IDLE.
        assertEquals(PlayerState.IDLE, activity.player.getPlaybackState());
        activity.activityCheckButton.performClick();
        idle(100);
        // Answering clears the field rather than only hiding the dialog.
        assertNull(activity.activityCheckDialog);
        waitFor("playback resumes", () -> activity.playbackActive && activity.player.getPlaybackState() != PlayerState.IDLE);
    }

    @Test
    public void anyKeyOrRemoteActionOnlyAnswersTheCheck() {
        startWithShortIdleTime();
        waitFor("activity check", () -> activity.activityCheckDialog != null && activity.activityCheckDialog.isShowing());
        // The dialog is kept in a local because the activity field can be null once the key
        // answers it.
        android.app.Dialog dialog = activity.activityCheckDialog;
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        idle(100);
        assertFalse(dialog.isShowing());
        // The channel index stays 0, so the left key is used only as an answer and does not change
        // the channel.
        assertEquals(0, activity.currentChannelIndex);
        waitFor("playback resumes", () -> activity.playbackActive);

        // After resuming, the idle timer starts again and the prompt returns.
        waitFor("activity check again", () -> activity.activityCheckDialog != null && activity.activityCheckDialog.isShowing());
        remote("channel_next");
        // A remote command answers the prompt synchronously, so no idle step is needed before this
        // check.
        assertNull(activity.activityCheckDialog);
        assertEquals(0, activity.currentChannelIndex);
        waitFor("playback resumes", () -> activity.playbackActive);
    }

    @Test
    public void aKeyPressPostponesTheCheck() {
        startWithShortIdleTime();
        idle(1_200);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // The key came 1.2 s into the 2 s idle time; 1.4 s later the total is 2.6 s, so no prompt
        // here shows that the timer restarted at the key.
        idle(1_400);
        assertNull(activity.activityCheckDialog);
        assertTrue(activity.playbackActive);
        waitFor("activity check", () -> activity.activityCheckDialog != null && activity.activityCheckDialog.isShowing());
    }

    void startWithShortIdleTime() {
        // sleepSeconds is sent as a string, which the app accepts as the idle time in seconds.
        backend.data("{\"sleepSeconds\":\"2\",\"updateAvailable\":false}");
        launch();
    }
}
