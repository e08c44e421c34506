/*
 * Resets MainActivity state when one of three dialogs closes, chosen by switching_field. Mode 0
 * handles the menu, mode 1 the settings dialog, and any other mode the schedule dialog. Each mode
 * nulls the activity's references to its dialog's views, so the next open builds new ones.
 */
package app.sync;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valnevio.flex.MainActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int switching_field;
    public final MainActivity activity;

    public DialogDismissListener(MainActivity mainActivity, int i) {
        this.switching_field = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MainActivity mainActivity = this.activity;
        switch (this.switching_field) {
            case 0:
                mainActivity.menuDialog = null;
                mainActivity.menuContainer = null;
                mainActivity.menuList = null;
                // UiTask mode 9 runs on the main looper 100 ms after the menu dismisses, not
                // straight away.
                new Handler(Looper.getMainLooper()).postDelayed(new UiTask(mainActivity, 9), 100L);
                return;
            case 1:
                mainActivity.settingsDialog = null;
                // Fullscreen is restored only when keepOverlay is false.
                if (!mainActivity.keepOverlay) {
                    mainActivity.resumeFullscreen();
                }
                return;
            default:
                mainActivity.scheduleDialog = null;
                mainActivity.scheduleDateTabs = null;
                mainActivity.scheduleProgramList = null;
                // The schedule entries are emptied and both indices are set back to 0, so a
                // reopened schedule starts at its first entry.
                mainActivity.scheduleEntries.clear();
                mainActivity.scheduleEntryIndex = 0;
                mainActivity.scheduleSelectedIndex = 0;
                mainActivity.scheduleChannel = null;
                mainActivity.scheduleEntry = null;
                View currentFocus = mainActivity.getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
                // The pending focus is cleared after the current focus, so no saved target gets
                // refocused once the schedule is gone.
                mainActivity.setPendingFocus(null);
                return;
        }
    }
}
