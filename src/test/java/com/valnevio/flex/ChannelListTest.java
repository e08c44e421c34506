/*
 * Exercises the channel list overlay: opening it by double click, through the menu's channels
 * entry or with the show_list remote action, moving the highlight with keys and remote actions,
 * and confirming or cancelling. selectedChannelIndex follows the highlighted row, while
 * currentChannelIndex changes only when the selection is confirmed. The tests assert both indexes
 * to tell browsing from switching. Keys go through the local key helper and remote actions through
 * FlexTest.remote, and both must move the highlight in the same way.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;

/** The channel list (open, move, play the selected one, close). */
public class ChannelListTest extends FlexTest {
    @Test
    public void doubleClickOpensTheListAndCenterPlaysTheSelectedChannel() {
        backend.data("{\"updateAvailable\":false,\"autoBar\":false}");
        launch();
        // Two clicks in quick succession count as a double click, which opens the list and keeps
        // the controls bar hidden.
        activity.mainContainer.performClick();
        activity.mainContainer.performClick();
        waitFor("list focused", () -> activity.channelItemCurrent.isFocused());
        assertEquals(View.GONE, activity.controlsContainer.getVisibility());
        // Down, down, up from index 0 leaves row 1 highlighted, labelled as number, two spaces and
        // name, while the playing channel is still 0.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("2  Deportes Plus", ((TextView) activity.channelItemCurrent).getText().toString());
        assertEquals(0, activity.currentChannelIndex);
        // CENTER plays the highlighted channel and closes the list.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, activity.channelListContainer.getVisibility());
        assertEquals(1, activity.currentChannelIndex);
        waitFor("selected channel plays", () -> activity.currentUrl != null);
        remote("show_list");
        waitFor("list focused", () -> activity.channelItemCurrent.isFocused());
        // Reopening the list highlights the channel now playing.
        assertEquals(1, activity.selectedChannelIndex);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // BACK closes the list and drops the highlight moved by DPAD_DOWN, so channel 1 keeps
        // playing.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.channelListContainer.getVisibility());
        assertEquals(1, activity.currentChannelIndex);
    }

    @Test
    public void keysAndRemotePageByTenClampedAtTheEnds() {
        StringBuilder channels = new StringBuilder();
        // Twelve channels numbered 1 to 12 with ids 101 to 112, so paging by ten reaches the end
        // of the list.
        for (int i = 1; i <= 12; i++) channels.append(i > 1 ? "," : "").append(ChannelChangeTest.channel("" + (100 + i), "" + i));
        backend.data("{\"updateAvailable\":false,\"autoBar\":false,\"channels\":[" + channels + "]}");
        launch();
        activity.openMenu();
        activity.menuContainer.findViewById(R.id.menuChannels).performClick();
        waitFor("list focused", () -> activity.channelItemCurrent.isFocused());
        int[] keys = {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP};
        String[] actions = {"dpad_right", "dpad_right", "dpad_left", "dpad_left", "dpad_up"};
        // RIGHT pages +10: 0 to 10, then 11 clamped at the last row; LEFT pages -10: 11 to 1, then
        // 0 clamped; UP at row 0 stays at 0 without wrapping.
        int[] expected = {10, 11, 1, 0, 0};
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
            assertEquals("key " + i, expected[i], activity.selectedChannelIndex);
        }
        // The remote actions must repeat the key results exactly, starting again from row 0.
        for (int i = 0; i < actions.length; i++) {
            remote(actions[i]);
            assertEquals(actions[i] + " " + i, expected[i], activity.selectedChannelIndex);
        }
        remote("dpad_down");
        // ENTER confirms like CENTER, and the menu that opened the list is gone as well.
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals(1, activity.currentChannelIndex);
        assertEquals(View.GONE, activity.channelListContainer.getVisibility());
        assertTrue(activity.menuDialog == null);
    }

    @Test
    public void aSingleClickTogglesTheControlsInstead() {
        backend.data("{\"updateAvailable\":false,\"autoBar\":false}");
        launch();
        activity.mainContainer.performClick();
        // The 400 ms wait passes with no second click, so the single click toggles the controls
        // bar and the list stays closed.
        idle(400);
        assertEquals(View.VISIBLE, activity.controlsContainer.getVisibility());
        assertEquals(View.GONE, activity.channelListContainer.getVisibility());
    }

    void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(50);
    }
}
