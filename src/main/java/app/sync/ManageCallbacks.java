/*
 * Forwards player-facing events to MainActivity. It counts active sessions and keeps the QR
 * overlay and session indicator in step, re-applies the parental lock to the current channel,
 * handles back navigation, reloads the player and focuses a named panel. Each method acts only
 * through the activity's fields and methods, and the view fields must be bound before use.
 */
package app.sync;

import android.view.View;

import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public class ManageCallbacks {
    public final MainActivity activity;

    public ManageCallbacks(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * When active, adds one session, hides a visible QR overlay, posts EventRunnable to the UI
     * thread and refreshes the indicator. When inactive, removes one session and refreshes the QR
     * overlay if it is showing.
     */
    public void setOverlayActive(boolean active) {
        MainActivity mainActivity = this.activity;
        int clamped = 0;
        if (active) {
            // The count is raised before the qrOverlay check, so an unbound overlay throws with
            // the count already changed.
            ++mainActivity.activeSessionCount;
            View qrOverlay = mainActivity.qrOverlay;
            if (qrOverlay != null) {
                if (qrOverlay.getVisibility() == View.VISIBLE) {
                    mainActivity.hideQrOverlay();
                }
                mainActivity.runOnUiThread(new EventRunnable(mainActivity));
                mainActivity.updateSessionIndicator();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("qrOverlay");
                throw null;
            }
        } else {
            // Floors the count at zero: from 0 the decrement gives -1, which is briefly written
            // and then replaced by 0.
            int decremented = mainActivity.activeSessionCount - 1;
            mainActivity.activeSessionCount = decremented;
            if (decremented >= 0) {
                clamped = decremented;
            }
            mainActivity.activeSessionCount = clamped;
            mainActivity.updateSessionIndicator();
            View qrOverlay = mainActivity.qrOverlay;
            if (qrOverlay != null) {
                if (qrOverlay.getVisibility() == View.VISIBLE) {
                    mainActivity.refreshQrOverlay();
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("qrOverlay");
                throw null;
            }
        }
    }

    public void enforceParentalLock() {
        MainActivity mainActivity = this.activity;
        int size = mainActivity.channels.size();
        int index = mainActivity.currentChannelIndex;
        // No current channel, or an index past the end of the list, leaves everything unchanged.
        if (index < 0 || index >= size) {
            return;
        }
        Channel channel = (Channel)mainActivity.channels.get(index);
        ParentalControlPanel parentalDelegate = mainActivity.parentalDelegate;
        if (parentalDelegate != null) {
            if (parentalDelegate.isChannelLocked(channel)) {
                // A locked current channel is passed back to switchToChannel with the same index.
                mainActivity.switchToChannel(mainActivity.currentChannelIndex, false, false);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("parentalDelegate");
            throw null;
        }
    }

    /**
     * Cancels auto-hide and dismisses popups first. It then focuses the channel list if visible,
     * else the controls if visible, else shows the default panel. The list wins when both are
     * visible.
     */
    public void handleBack() {
        MainActivity mainActivity = this.activity;
        mainActivity.cancelAutoHide();
        mainActivity.dismissPopups();
        View listContainer = mainActivity.channelListContainer;
        if (listContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelListContainer");
            throw null;
        }
        if (listContainer.getVisibility() == View.VISIBLE) {
            mainActivity.focusPanel("channel_list");
            return;
        }
        View controls = mainActivity.controlsContainer;
        if (controls == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controlsContainer");
            throw null;
        }
        if (controls.getVisibility() == View.VISIBLE) {
            mainActivity.focusPanel("controls");
            return;
        }
        mainActivity.showDefaultPanel();
    }

    public void reloadPlayer() {
        this.activity.reloadPlayer();
    }

    public void showPanel(String panel) {
        this.activity.focusPanel(panel);
    }
}
