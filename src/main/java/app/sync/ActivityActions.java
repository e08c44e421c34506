/*
 * Wraps the MainActivity as the parental panel's host and passes the panel's requests on to it.
 */
package app.sync;

import com.valnevio.flex.MainActivity;

/**
 * The parental panel's host. It is the activity's ManageCallbacks (reloadPlayer,
 * enforceParentalLock, showPanel) plus the three calls only the panel makes.
 */
public final class ActivityActions extends ManageCallbacks {
    public final MainActivity $activity;

    public ActivityActions(MainActivity mainActivity) {
        super(mainActivity);
        this.$activity = mainActivity;
    }

    // Every panel action keeps the controls bar up and restarts its auto-hide; focus stays on the panel.
    public final void showControls() {
        // Focus is noted before the bar is shown, because showing it can move focus; it is handed
        // back only if that view is still on screen.
        android.view.View focused = this.$activity.getWindow().getDecorView().findFocus();
        this.$activity.showControls(null);
        if (focused != null && focused.isShown()) focused.requestFocus();
    }

    // The blocked banner came or went: redraw the play state and the video's visibility.
    public final void refreshControls() {
        this.$activity.refreshPlayerUi();
    }

    public final void restoreMode(String mode) {
        // Goes through showPanel; the panel calls it to return to a mode.
        showPanel(mode);
    }
}
