/*
 * Handles remote-control keys in three branches selected by the integer given at construction: the
 * channel list, a parental-control screen, and a general fallback. Only key-down events (action 0,
 * KeyEvent.ACTION_DOWN) are acted on; key-up events return false and pass through. In the channel
 * list, keys move the activity's selectedChannelIndex by one or ten within bounds, play the
 * selected channel, or close the list. The fallback restarts the auto-hide timer and forwards
 * navigation keys to the activity's onKeyDown.
 */
package app.sync;

import android.view.KeyEvent;
import android.view.View;

import com.valnevio.flex.MainActivity;

public final class RemoteKeyListener implements View.OnKeyListener {
    /**
     * 0 selects the channel-list branch and 1 the parental branch; any other value takes the
     * fallback.
     */
    public final int id;

    public RemoteKeyListener(MainActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }
    public final MainActivity activity;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        MainActivity mainActivity = this.activity;
        switch (this.id) {
            case 0: {
                S2.e.e(mainActivity, "this$0");
                if (keyEvent.getAction() == 0) {
                    // Key codes follow KeyEvent: 4 is BACK, 66 ENTER, 19 to 22 are D-pad up, down,
                    // left and right, and 23 is D-pad center. ENTER skips the inner switch and,
                    // like center, reaches the play step below.
                    if (keyCode != 4) {
                        if (keyCode != 66) {
                            switch (keyCode) {
                                case 19:
                                    int index = mainActivity.selectedChannelIndex;
                                    // Up stops at the first channel but still consumes the key.
                                    if (index > 0) {
                                        mainActivity.selectedChannelIndex = index - 1;
                                        mainActivity.updateChannelSelection();
                                        mainActivity.onChannelSelectionChanged();
                                    }
                                    return true;
                                case 20:
                                    if (mainActivity.selectedChannelIndex < mainActivity.channels.size() - 1) {
                                        mainActivity.selectedChannelIndex++;
                                        mainActivity.updateChannelSelection();
                                        mainActivity.onChannelSelectionChanged();
                                    }
                                    return true;
                                case 21:
                                    // Jump ten channels back, stopping at the first one
                                    int pageUpIndex = mainActivity.selectedChannelIndex - 10;
                                    // Example: from index 7, 7 - 10 = -3, which is clamped to 0.
                                    if (pageUpIndex < 0) {
                                        pageUpIndex = 0;
                                    }
                                    mainActivity.selectedChannelIndex = pageUpIndex;
                                    mainActivity.updateChannelSelection();
                                    mainActivity.onChannelSelectionChanged();
                                    return true;
                                case 22:
                                    // Jump ten channels forward, stopping at the last one
                                    int pageDownIndex = mainActivity.selectedChannelIndex + 10;
                                    int lastIndex = mainActivity.channels.size() - 1;
                                    // Example: with 25 channels at index 20, 20 + 10 = 30, which
                                    // is clamped to 24.
                                    if (pageDownIndex > lastIndex) {
                                        pageDownIndex = lastIndex;
                                    }
                                    mainActivity.selectedChannelIndex = pageDownIndex;
                                    mainActivity.updateChannelSelection();
                                    mainActivity.onChannelSelectionChanged();
                                    return true;
                                case 23:
                                    break;
                                default:
                                    return false;
                            }
                        }
                        // Reached by ENTER and D-pad center; plays the highlighted channel and
                        // hides the list.
                        mainActivity.playChannel(mainActivity.selectedChannelIndex, false, false);
                        mainActivity.hideChannelList(false, true);
                        return true;
                    }
                    // BACK is consumed here and closes the channel list.
                    MainActivity.hideChannelListDefault(mainActivity, 2);
                    return true;
                }
                return false;
            }
            case 1: {
                S2.e.e(mainActivity, "this$0");
                if (keyEvent.getAction() == 0 && keyCode == 19) {
                    ParentalControlPanel parentalDelegate = mainActivity.parentalDelegate;
                    // Only D-pad up is handled, and only while a channel is selected and neither
                    // the PIN overlay nor the manage overlay is showing. In that case focus moves
                    // to the delegate's button and the key is consumed; otherwise returning false
                    // leaves the key to default handling.
                    if (parentalDelegate != null && parentalDelegate.hasSelectedChannel()) {
                        ParentalControlPanel promptDelegate = mainActivity.parentalDelegate;
                        if (promptDelegate == null) {
                            S2.e.h("parentalDelegate");
                            throw null;
                        }
                        if (promptDelegate.isPinOverlayVisible()) {
                            return false;
                        }
                        ParentalControlPanel settingsDelegate = mainActivity.parentalDelegate;
                        if (settingsDelegate == null) {
                            S2.e.h("parentalDelegate");
                            throw null;
                        }
                        if (settingsDelegate.isManageOverlayVisible()) {
                            return false;
                        }
                        ParentalControlPanel focusDelegate = mainActivity.parentalDelegate;
                        if (focusDelegate != null) {
                            focusDelegate.focusButton();
                            return true;
                        }
                        S2.e.h("parentalDelegate");
                        throw null;
                    }
                }
                return false;
            }
            default:
                if (keyEvent.getAction() == 0) {
                    // Every key-down, even an unhandled one, restarts the hide timer and cancels
                    // auto-hide before the key is filtered.
                    mainActivity.resetHideTimer();
                    mainActivity.cancelAutoHide();
                    if (keyCode != 66) {
                        // Only ENTER and the D-pad keys are forwarded to the activity and
                        // consumed; every other key returns false.
                        switch (keyCode) {
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 23:
                                break;
                            default:
                                return false;
                        }
                    }
                    mainActivity.onKeyDown(keyCode, keyEvent);
                    return true;
                }
                return false;
        }
    }
}
