/*
 * Checks the program guide: the download from /v2/epg into ParentalControl, the now and next lines
 * of the info panel, and the schedule dialog with its day tabs, program rows and details dialog.
 * Two tests use reflection to replace ParentalControl's private programsByChannel after a good
 * download, with a map that throws or one that is empty, to show a broken or an empty guide. The
 * local key helper sends each key to the dialog on top, so keys reach the guide's own dialog
 * handling.
 */
package com.valnevio.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import app.parental.ParentalControl;
import app.sync.ProgramViewHolder;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;

/** The program guide (the schedule dialog). */
public class GuideTest extends FlexTest {
    @Test
    public void guideIsDownloadedShownNowNextAndBrowsedWithTheKeys() throws Exception {
        backend.data("{\"updateAvailable\":false}");
        launch();
        ParentalControl guide = activity.parentalControl;
        // Six channels in the sample data, so six entries mean the whole guide arrived.
        waitFor("guide download", () -> guide.getProgramsByChannel().size() == 6);
        assertEquals("FLX2-" + activity.deviceId, SyncTest.lastRequest("/v2/epg").getJSONObject("headers").getString("User-Agent"));
        EPGProgram now = guide.getCurrentProgram("101");
        List<EPGProgram> all = guide.getProgramsByChannel().get("101");
        // The next program is the entry right after the one on air in the channel's list.
        EPGProgram next = all.get(all.indexOf(now) + 1);
        waitFor("now/next", () -> activity.infoNow.getText().toString().equals("Ahora: " + ParentalControl.formatTime(now.getStartTime()) + " " + now.getTitle()));
        assertEquals("Después: " + ParentalControl.formatTime(next.getStartTime()) + " " + next.getTitle(), activity.infoNext.getText().toString());

        key(KeyEvent.KEYCODE_GUIDE);
        waitFor("guide dialog", () -> activity.programAdapter != null);
        idle(200);
        // The dialog opens on today with the program on air selected.
        int onAir = activity.programs.indexOf(now);
        assertEquals(onAir, activity.selectedProgramIndex);
        assertEquals(onAir, activity.programAdapter.selectedPosition);
        ProgramViewHolder row = (ProgramViewHolder) activity.scheduleProgramList.findViewHolderForAdapterPosition(onAir);
        assertEquals(View.VISIBLE, row.progressBar.getVisibility());
        // The progress bar may differ by one point from the percent computed here.
        assertTrue(Math.abs(ParentalControl.getProgressPercent(now) - row.progressBar.getProgress()) <= 1);
        assertEquals("HOY", ((TextView) activity.scheduleDateTabs.getChildAt(0)).getText().toString());

        // RIGHT moves to the next day tab, loads that day's programs and resets the selection to
        // row 0.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        List<EPGProgram> tomorrow = guide.getProgramsForDay("101", activity.scheduleDates.get(1));
        waitFor("next day", () -> activity.programs.equals(tomorrow));
        assertTrue(activity.scheduleDateTabs.getChildAt(1).isSelected());
        assertEquals(0, activity.programAdapter.selectedPosition);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, activity.programAdapter.selectedPosition);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.programDetailsDialog.isShowing());
        assertEquals(tomorrow.get(1).getTitle(), ((TextView) activity.programDetailsDialog.findViewById(R.id.detailsTitle)).getText().toString());
        // BACK closes only the details dialog; the schedule stays open.
        key(KeyEvent.KEYCODE_BACK);
        assertNull(activity.programDetailsDialog);
        assertTrue(activity.scheduleDialog.isShowing());
        // The first UP moves the selection to row 0; the second moves focus from the list to the
        // close button.
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, activity.selectedProgramIndex);
        assertTrue(activity.scheduleDialog.findViewById(R.id.closeButton).isFocused());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(activity.scheduleDialog);
    }

    @Test
    public void failedDownloadLeavesTheDayNotAvailable() {
        backend.data("{\"updateAvailable\":false}");
        // The next request to /v2/epg fails with status 500, so the guide stays empty.
        backend.failNext("/v2/epg", 500);
        launch();
        idle(1000);
        assertTrue(activity.parentalControl.getProgramsByChannel().isEmpty());
        assertEquals("", activity.infoNow.getText().toString());
        key(KeyEvent.KEYCODE_GUIDE);
        waitFor("guide dialog", () -> activity.scheduleDialog != null);
        TextView hint = (TextView) activity.scheduleDialog.findViewById(R.id.tvNoPrograms);
        waitFor("hint", () -> hint.getText().length() > 0);
        assertEquals(activity.getString(R.string.schedule_not_available), hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, activity.scheduleProgramList.getVisibility());
        // With no data there are no day tabs, only the not-available hint.
        assertEquals(0, activity.scheduleDateTabs.getChildCount());
    }

    @Test
    public void failedLoadShowsTheBlinkingWarning() throws Exception {
        backend.data("{\"updateAvailable\":false}");
        launch();
        Field f = ParentalControl.class.getDeclaredField("programsByChannel");
        f.setAccessible(true);
        waitFor("guide download", () -> !activity.parentalControl.getProgramsByChannel().isEmpty());
        Object guide = f.get(activity.parentalControl);
        // Swaps in a map whose get throws, so loading the guide fails while getProgramsByChannel
        // still reports the earlier download.
        f.set(activity.parentalControl, new HashMap<String, List<EPGProgram>>() {
            @Override public List<EPGProgram> get(Object key) { throw new IllegalStateException("broken guide"); }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        key(KeyEvent.KEYCODE_GUIDE);
        // The warning is a TextView added to the content view, blinking with an animation repeated
        // without end.
        waitFor("warning", () -> content.getChildCount() == before + 1);
        TextView warn = (TextView) content.getChildAt(before);
        assertEquals(activity.getString(R.string.schedule_not_available), warn.getText().toString());
        assertEquals(Animation.INFINITE, warn.getAnimation().getRepeatCount());
        assertNull(activity.scheduleDialog);

        key(KeyEvent.KEYCODE_GUIDE); // fails again: one warning, not two
        // A second failure puts a new warning in place of the old one, so the count stays at one
        // more than before.
        waitFor("second warning", () -> content.getChildAt(content.getChildCount() - 1) != warn);
        assertEquals(before + 1, content.getChildCount());
        // Restoring the saved map lets the next load succeed, which also removes the warning.
        f.set(activity.parentalControl, guide);
        key(KeyEvent.KEYCODE_GUIDE); // loads: the warning goes
        waitFor("guide dialog", () -> activity.scheduleDialog != null);
        assertEquals(before, content.getChildCount());
        assertNull(content.findViewById(R.id.programWarning));
    }

    @Test
    public void emptyLaterDayShowsNotAvailable() throws Exception {
        backend.data("{\"updateAvailable\":false}");
        launch();
        waitFor("guide download", () -> activity.parentalControl.getProgramsByChannel().size() == 6);
        key(KeyEvent.KEYCODE_GUIDE);
        waitFor("guide dialog", () -> activity.programAdapter != null);
        Field f = ParentalControl.class.getDeclaredField("programsByChannel");
        f.setAccessible(true);
        // The next day now has no programs, so the list hides and the hint shows.
        f.set(activity.parentalControl, new HashMap<String, List<EPGProgram>>()); // the next day has no programs
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor("empty day", () -> activity.scheduleProgramList.getVisibility() == View.GONE);
        TextView hint = (TextView) activity.scheduleDialog.findViewById(R.id.tvNoPrograms);
        assertEquals(activity.getString(R.string.schedule_not_available), hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    /** A remote key to the dialog on top, else to the activity (as the device delivers it). */
    void key(int code) {
        // The target is chosen once per press; if the down event dismisses that dialog, the up
        // event goes to the activity.
        Dialog d = activity.programDetailsDialog != null ? activity.programDetailsDialog : activity.scheduleDialog;
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            if (d != null && d.isShowing()) d.dispatchKeyEvent(new KeyEvent(action, code));
            else activity.dispatchKeyEvent(new KeyEvent(action, code));
        }
        idle(150);
    }
}
