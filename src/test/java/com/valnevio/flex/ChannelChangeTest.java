/*
 * Drives channel switching in MainActivity through the same paths a viewer uses: dpad and channel
 * keys, vertical swipes on the main container, digits typed on the remote, and switches onto a
 * channel under the parental lock. Each test seeds the backend's data, launches through FlexTest,
 * then feeds input through the local key, swipe and type helpers. Every helper idles the main
 * looper afterwards, so the handlers the input posts have run before the test reads
 * currentChannelIndex, currentUrl or prefs.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import org.junit.Test;

/** Changing channel (keys, swipe, typed numbers, parental lock on every switch). */
public class ChannelChangeTest extends FlexTest {
    @Test
    public void keysAndSwipesChangeTheChannelAndPlayIt() {
        // With autoBar false the controls bar is not shown on launch (ControlsTest sees it visible
        // when the flag is absent), so the dpad keys below reach channel switching.
        backend.data("{\"updateAvailable\":false,\"autoBar\":false}");
        launch();
        waitFor("first channel plays", () -> activity.currentUrl != null);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Deportes Plus", activity.channelNameText.getText().toString());
        waitFor("second channel plays", () -> activity.currentUrl != null && activity.player.isBusy());
        // A switch stores the new index as last_channel and the index it left as previous_channel.
        assertEquals(1, activity.prefs.getInt("last_channel", -1));
        assertEquals(0, activity.prefs.getInt("previous_channel", -1));
        // A negative dy moves the finger up 120 px, which goes from index 1 to 2; the positive
        // swipe below comes back to 1.
        swipe(-120);
        assertEquals(2, activity.currentChannelIndex);
        swipe(120);
        assertEquals(1, activity.currentChannelIndex);
        // From index 1, CHANNEL_DOWN goes to 0 and DPAD_LEFT then wraps past 0 to the last index,
        // 5; CHANNEL_UP wraps from 5 back to 0.
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(5, activity.currentChannelIndex);
        key(KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(0, activity.currentChannelIndex);
        waitFor("first channel plays again", () -> activity.currentUrl != null);
    }

    @Test
    public void typedNumbersMatchChnoThenPositionZeroGoesBackAndNoMatchClears() {
        // Three channels whose numero values are 2, 1 and 30 sit at indexes 0, 1 and 2, so a match
        // by numero and a match by position give different results.
        backend.data("{\"updateAvailable\":false,\"autoBar\":false,\"channels\":[" + channel("101", "2") + ","
                + channel("102", "1") + "," + channel("103", "30") + "]}");
        launch();
        // "1" matches numero "1" at index 1; by position it would have been index 0.
        type("1");
        assertEquals(1, activity.currentChannelIndex);
        // No channel has numero "3", so position 3 is used, which is index 2.
        type("3");
        assertEquals(2, activity.currentChannelIndex);
        // "0" returns to the channel watched before, index 1.
        type("0");
        assertEquals(1, activity.currentChannelIndex);
        remote("num_9");
        remote("num_9");
        assertEquals("99", activity.channelNumberText.getText().toString());
        // The third digit makes "999", which matches neither a numero nor a position, so the
        // channel stays at 1 and the overlay and input are cleared.
        type("9");
        assertEquals(1, activity.currentChannelIndex);
        assertEquals(View.GONE, activity.channelNumberOverlay.getVisibility());
        assertEquals(0, activity.channelNumberInput.length());
    }

    @Test
    public void aBlockedChannelShowsTheBannerInsteadOfPlaying() {
        // Sets PIN 1234 and blocks channel id 102, which is index 1 here, in replace mode.
        backend.data("{\"updateAvailable\":false,\"autoBar\":false,\"parental\":{\"enabled\":true,\"policyVersion\":1,"
                + "\"pinAction\":\"set\",\"pinPlain\":\"1234\",\"blockedChannelIds\":[\"102\"],\"blockMode\":\"replace\"}}");
        launch();
        waitFor("first channel plays", () -> activity.currentUrl != null);
        remote("channel_next");
        // The blocked channel is still recorded as last_channel even though it does not play.
        assertEquals(1, activity.prefs.getInt("last_channel", -1));
        assertEquals(View.VISIBLE, activity.parentalDelegate.blockedBanner.getVisibility());
        idle(1500);
        // After 1.5 s the player is still IDLE, so nothing was loaded for the blocked channel.
        assertEquals(app.player.PlayerState.IDLE, activity.player.getPlaybackState());
        type("3");
        assertEquals(View.GONE, activity.parentalDelegate.blockedBanner.getVisibility());
        waitFor("third channel plays", () -> activity.currentUrl != null);
        // Returning to index 1 shows the banner again, because the lock is checked on every
        // switch.
        type("2");
        assertEquals(View.VISIBLE, activity.parentalDelegate.blockedBanner.getVisibility());
    }

    /**
     * Builds one channel object with id, numero, a name of "C" plus the number, an empty category
     * and the tone URL; ChannelListTest reuses it.
     */
    static String channel(String id, String chno) {
        return "{\"id\":\"" + id + "\",\"numero\":\"" + chno + "\",\"nombre\":\"C" + chno + "\",\"categoria\":\"\",\"url\":\"/media/tone.wav\"}";
    }

    /**
     * Sends a full press (down, then up), then idles so the work the key posts runs before the
     * caller asserts.
     */
    void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(50);
    }

    /** Types digits on the remote, then lets the number pause pass. */
    void type(String digits) {
        for (char c : digits.toCharArray()) remote("num_" + c);
        // idleFor moves only the looper's clock 2100 ms ahead, so the pending number commit fires
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        idle(50);
    }

    /**
     * The shared downTime t ties the three events into one gesture; a negative dy ends the move
     * above its start.
     */
    void swipe(float dy) {
        long t = SystemClock.uptimeMillis();
        View v = activity.mainContainer;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 300 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 400, 300 + dy, 0));
        idle(50);
    }
}
