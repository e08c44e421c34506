/*
 * Covers the controls bar, the menu dialog and the settings dialog of MainActivity. When autoBar
 * is left out of the data, the bar shows on launch with play/pause focused. The tests press keys
 * through the local key helper and use skip to jump the looper's clock past the auto-hide delay.
 * find and row reach into a dialog's view tree to click settings rows. The setting is stored under
 * the auto_hide preference, which stays unset when the option already in force is picked.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import org.junit.Test;

/** The controls bar, the menu and the settings dialog. */
public class ControlsTest extends FlexTest {
    @Test
    public void autoBarShowsTheControlsFocusMovesPlayPauseTogglesAndTheyHideByThemselves() {
        backend.data("{\"updateAvailable\":false}");
        launch();
        assertEquals(View.VISIBLE, activity.controlsContainer.getVisibility());
        // The bar appears right at launch; focus and playback settle later, so the test polls for
        // them.
        waitFor("play/pause focused and playing", () -> activity.btnPlayPause.isFocused() && activity.player.isPlaying());
        // CENTER on play/pause pauses: the player is no longer busy and the icon switches to the
        // play drawable; a second CENTER resumes.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(activity.player.isBusy());
        assertEquals(R.drawable.ic_play, icon());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.player.isBusy());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Focus moves along the bar from play/pause to the channels button.
        assertTrue(activity.findViewById(R.id.btnChannels).isFocused());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(activity.btnPlayPause.isFocused());
        // BACK hides the bar; CENTER while it is hidden brings it back.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.controlsContainer.getVisibility());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, activity.controlsContainer.getVisibility());
        // With no input for 6.1 s the bar hides by itself.
        skip(6100);
        assertEquals(View.GONE, activity.controlsContainer.getVisibility());
    }

    @Test
    public void settingsMarkTheCurrentOptionCloseOnItAndApplyANewOne() {
        backend.data("{\"updateAvailable\":false,\"autoBar\":false}");
        launch();
        // With autoBar false the bar stays hidden after launch.
        idle(2000);
        assertEquals(View.GONE, activity.controlsContainer.getVisibility());
        key(KeyEvent.KEYCODE_MENU);
        activity.menuContainer.findViewById(R.id.menuSettings).performClick();
        idle(200);
        // Picking an entry closes the menu before the settings dialog opens.
        assertNull(activity.menuDialog);
        RecyclerView list = find(activity.settingsDialog.getWindow().getDecorView());
        // The checkmark marks the option in force; the other row gets four spaces so both labels
        // line up.
        assertEquals("✓  Ocultar controles automáticamente", row(list, 0).getText().toString());
        assertEquals("    Mantener controles visibles", row(list, 1).getText().toString());
        // Picking the option already in force closes the dialog without writing auto_hide.
        row(list, 0).performClick();
        idle(100);
        assertNull(activity.settingsDialog);
        assertFalse(activity.prefs.contains("auto_hide"));
        activity.openSettings();
        idle(100);
        row(find(activity.settingsDialog.getWindow().getDecorView()), 1).performClick();
        idle(100);
        assertNull(activity.settingsDialog);
        // Picking the other option stores auto_hide as false.
        assertFalse(activity.prefs.getBoolean("auto_hide", true));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // With auto-hide off, the bar shown by CENTER is still visible after 7 s.
        skip(7000);
        assertEquals(View.VISIBLE, activity.controlsContainer.getVisibility());
    }

    @Test
    public void menuEntriesOpenTheGuideAndTheNumberSearch() {
        backend.data("{\"updateAvailable\":false}");
        launch();
        activity.findViewById(R.id.btnControlSettings).performClick();
        assertTrue(activity.menuDialog.isShowing());
        // The guide entry opens the schedule dialog and closes the menu.
        activity.menuContainer.findViewById(R.id.menuGuide).performClick();
        waitFor("guide", () -> activity.scheduleDialog != null && activity.scheduleDialog.isShowing());
        idle(300);
        assertNull(activity.menuDialog);
        activity.scheduleDialog.dismiss();
        idle(100);
        activity.openMenu();
        activity.menuContainer.findViewById(R.id.menuSearch).performClick();
        idle(300);
        assertEquals(View.VISIBLE, activity.channelNumberOverlay.getVisibility());
        // The number search opens the number overlay with a dash as placeholder and hides the
        // controls bar.
        assertEquals("—", activity.channelNumberText.getText().toString());
        assertEquals(View.GONE, activity.controlsContainer.getVisibility());
    }

    int icon() {
        // Robolectric's shadow reports the resource id the drawable was created from, so the test
        // can compare drawables by id.
        return shadowOf(activity.playPauseIcon.getDrawable()).getCreatedFromResId();
    }

    static TextView row(RecyclerView list, int i) {
        // Returns the row bound at adapter position i; it throws a NullPointerException if that
        // row has not been laid out.
        return (TextView) list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Depth-first search that returns the first RecyclerView met in pre-order under v, or null if
     * there is none.
     */
    static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(50);
    }

    static void skip(long ms) {
        // Jumps the looper's clock by ms at once, then idles 50 ms of real time so results from
        // background threads get handled too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle(50);
    }
}
