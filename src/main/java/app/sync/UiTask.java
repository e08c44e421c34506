/*
 * Runs one deferred UI step for a MainActivity, chosen by the integer action fixed when the task
 * is built, and reads and writes only the activity's fields and the panel it creates. Most actions
 * hide an overlay, move focus or refresh an icon. Several chain by posting a new UiTask through a
 * view: 3 leads to 8, 13 to 6 and then to 14 after 300 ms, 16 to 19 after 100 ms, and 12 to 17 and
 * then to 18 after 300 ms. Action 28 builds the whole screen: it inflates the layout, binds views
 * and click listeners, restores the saved channel and starts EPG loading, timers, connection and
 * the update prompt. Any other value reloads the current channel under a new request id.
 */
package app.sync;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.player.MpvPlayer;
import app.player.Player;
import app.player.PlayerController;

import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;
import com.valnevio.flex.R;

import S2.e;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/** Deferred UI work for {@link MainActivity}; the action id selects what runs. */
public final class UiTask implements Runnable {
    /**
     * Selects the switch branch in run. Values 0 through 28 have their own cases. Every other
     * value, negative ones included, falls to the default channel reload.
     */
    public final int action;
    /**
     * Every field that a branch reads or writes belongs to this activity. The task holds a strong
     * reference to it, so a task posted with a delay keeps the activity reachable until it runs.
     */
    public final MainActivity activity;

    /**
     * Nothing is checked here. The action only takes effect when run is called, usually after the
     * task has been posted to a view or handler.
     */
    public UiTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only action 26 assigns this. It stays false when the player is null or not playing, so
        // the play icon is shown in those cases.
        boolean playing = false;
        MainActivity activity = this.activity;
        // Each case returns on its own except the default, which is reached only after cases 0 to
        // 28 fail to match.
        switch (action) {
            case 0: {
                e.e(activity, "this$0");
                View exitOverlay = activity.exitOverlay;
                // The same guard recurs throughout: when a view field is still null, which is its
                // state until action 28 binds it, the branch cannot go past throw null, which
                // raises NullPointerException if reached. A task run before the layout is bound
                // therefore fails instead of doing nothing.
                if (exitOverlay == null) {
                    e.h("exitOverlay");
                    throw null;
                }
                // GONE: the overlay leaves the layout rather than only becoming
                // invisible.
                exitOverlay.setVisibility(View.GONE);
                return;
            }
            case 1: {
                e.e(activity, "this$0");
                // Action 1 works like action 0 but on the message overlay.
                View overlay = activity.messageOverlay;
                if (overlay == null) {
                    e.h("messageOverlay");
                    throw null;
                }
                overlay.setVisibility(View.GONE);
                return;
            }
            case 2: {
                e.e(activity, "this$0");
                // Action 2 hides the overlay that shows typed channel digits.
                View overlay = activity.channelNumberOverlay;
                if (overlay == null) {
                    e.h("channelNumberOverlay");
                    throw null;
                }
                overlay.setVisibility(View.GONE);
                return;
            }
            case 3: {
                e.e(activity, "this$0");
                View itemView = activity.channelItemCurrent;
                if (itemView == null) {
                    e.h("channelItemCurrent");
                    throw null;
                }
                // Posting action 8 through the current channel row delays requestFocus until the
                // main thread finishes its current work, instead of focusing at once.
                itemView.post(new UiTask(activity, 8));
                return;
            }
            case 4: {
                e.e(activity, "this$0");
                // Action 4 only hides the controls. Showing them again goes through actions 5 or
                // 11, which check the lock.
                View controlsContainer = activity.controlsContainer;
                if (controlsContainer == null) {
                    e.h("controlsContainer");
                    throw null;
                }
                controlsContainer.setVisibility(View.GONE);
                return;
            }
            case 5: {
                e.e(activity, "this$0");
                View controlsContainer = activity.controlsContainer;
                if (controlsContainer == null) {
                    e.h("controlsContainer");
                    throw null;
                }
                // Controls are shown only when they are not already visible
                // and not locked. Action 11 does the same.
                if (controlsContainer.getVisibility() != View.VISIBLE && !activity.controlsLocked) {
                    activity.showControls(null);
                }
                return;
            }
            case 6: {
                e.e(activity, "this$0");
                // Focus is cleared first so that the view under the exit overlay does not keep it
                // while the dialog appears.
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
                View exitOverlay = activity.exitOverlay;
                if (exitOverlay == null) {
                    e.h("exitOverlay");
                    throw null;
                }
                // After 300 ms, action 14 moves focus onto the exit dialog's cancel button.
                exitOverlay.postDelayed(new UiTask(activity, 14), 300L);
                return;
            }
            case 7: {
                e.e(activity, "this$0");
                // Action 7 only delegates, so anything that should happen when loading is shown
                // belongs in showLoading.
                activity.showLoading();
                return;
            }
            case 8: {
                e.e(activity, "this$0");
                View itemView = activity.channelItemCurrent;
                if (itemView == null) {
                    e.h("channelItemCurrent");
                    throw null;
                }
                itemView.requestFocus();
                return;
            }
            case 9: {
                e.e(activity, "this$0");
                // The scheduled update is skipped once the activity is finishing or destroyed,
                // because a delayed task can outlive it.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runScheduledUpdate();
                }
                return;
            }
            case 10: {
                e.e(activity, "this$0");
                // Action 10 hides the sync overlay.
                View overlay = activity.syncOverlay;
                if (overlay == null) {
                    e.h("syncOverlay");
                    throw null;
                }
                overlay.setVisibility(View.GONE);
                return;
            }
            case 11: {
                e.e(activity, "this$0");
                View controlsContainer = activity.controlsContainer;
                if (controlsContainer == null) {
                    e.h("controlsContainer");
                    throw null;
                }
                if (controlsContainer.getVisibility() != View.VISIBLE && !activity.controlsLocked) {
                    activity.showControls(null);
                }
                return;
            }
            case 12: {
                e.e(activity, "this$0");
                // Action 12 is the end action of the update overlay's fade-in in action 28. It
                // posts action 17 through the same overlay.
                View overlay = activity.updateOverlay;
                if (overlay == null) {
                    e.h("updateOverlay");
                    throw null;
                }
                overlay.post(new UiTask(activity, 17));
                return;
            }
            case 13: {
                e.e(activity, "this$0");
                // Action 13 starts the exit dialog's focus chain: 6 clears focus, then 14 focuses
                // cancel.
                View exitOverlay = activity.exitOverlay;
                if (exitOverlay == null) {
                    e.h("exitOverlay");
                    throw null;
                }
                exitOverlay.post(new UiTask(activity, 6));
                return;
            }
            case 14: {
                e.e(activity, "this$0");
                View btnExitCancel = activity.btnExitCancel;
                if (btnExitCancel == null) {
                    e.h("btnExitCancel");
                    throw null;
                }
                // requestFocusFromTouch also leaves touch mode, so the button shows focus even if
                // the last input was a touch.
                btnExitCancel.requestFocusFromTouch();
                return;
            }
            case 15: {
                e.e(activity, "this$0");
                // Tint the remote control button while remote clients are connected
                if (activity.activeSessionCount > 0) {
                    ImageView btnRemoteControl = activity.btnRemoteControl;
                    if (btnRemoteControl == null) {
                        e.h("btnRemoteControl");
                        throw null;
                    }
                    // SRC_IN keeps the icon's shape and alpha and replaces its color with the
                    // given one. Two different colors mark a count above zero versus all other
                    // counts.
                    btnRemoteControl.setColorFilter(-11751600, PorterDuff.Mode.SRC_IN);
                } else {
                    ImageView btnRemoteControl = activity.btnRemoteControl;
                    if (btnRemoteControl == null) {
                        e.h("btnRemoteControl");
                        throw null;
                    }
                    btnRemoteControl.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
                }
                return;
            }
            case 16: {
                e.e(activity, "this$0");
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
                View btnCloseQr = activity.btnCloseQr;
                if (btnCloseQr == null) {
                    e.h("btnCloseQr");
                    throw null;
                }
                // After 100 ms, action 19 focuses the QR overlay's close button.
                btnCloseQr.postDelayed(new UiTask(activity, 19), 100L);
                return;
            }
            case 17: {
                e.e(activity, "this$0");
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
                // Overlays are hidden before "update" is recorded as active. Focus moves to an
                // update button 300 ms later in action 18.
                activity.hideOverlays();
                activity.setActiveOverlay("update");
                View overlay = activity.updateOverlay;
                if (overlay == null) {
                    e.h("updateOverlay");
                    throw null;
                }
                overlay.postDelayed(new UiTask(activity, 18), 300L);
                return;
            }
            case 18: {
                e.e(activity, "this$0");
                // Focus the first visible update button
                View btnUpdateNow = activity.btnUpdateNow;
                if (btnUpdateNow == null) {
                    e.h("btnUpdateNow");
                    throw null;
                }
                // Focus falls through in a fixed order: Update now if visible, else Play Store if
                // visible. Otherwise Later gets the request without any visibility check.
                if (btnUpdateNow.getVisibility() == View.VISIBLE) {
                    View btnUpdateNow1 = activity.btnUpdateNow;
                    if (btnUpdateNow1 == null) {
                        e.h("btnUpdateNow");
                        throw null;
                    }
                    btnUpdateNow1.requestFocusFromTouch();
                } else {
                    View btnUpdatePlayStore = activity.btnUpdatePlayStore;
                    if (btnUpdatePlayStore == null) {
                        e.h("btnUpdatePlayStore");
                        throw null;
                    }
                    if (btnUpdatePlayStore.getVisibility() == View.VISIBLE) {
                        View btnUpdatePlayStore1 = activity.btnUpdatePlayStore;
                        if (btnUpdatePlayStore1 == null) {
                            e.h("btnUpdatePlayStore");
                            throw null;
                        }
                        btnUpdatePlayStore1.requestFocusFromTouch();
                    } else {
                        View btnUpdateLater = activity.btnUpdateLater;
                        if (btnUpdateLater == null) {
                            e.h("btnUpdateLater");
                            throw null;
                        }
                        btnUpdateLater.requestFocusFromTouch();
                    }
                }
                return;
            }
            case 19: {
                e.e(activity, "this$0");
                View btnCloseQr = activity.btnCloseQr;
                if (btnCloseQr == null) {
                    e.h("btnCloseQr");
                    throw null;
                }
                // Action 19 is the delayed end of action 16's chain.
                btnCloseQr.requestFocusFromTouch();
                return;
            }
            case 20: {
                e.e(activity, "this$0");
                View connectionOverlay = activity.connectionOverlay;
                if (connectionOverlay == null) {
                    e.h("connectionOverlay");
                    throw null;
                }
                // Action 20 hides the connection overlay.
                connectionOverlay.setVisibility(View.GONE);
                return;
            }
            case 21: {
                e.e(activity, "this$0");
                // Action 21 connects only when shouldConnect allows it. Action 28 uses the same
                // gate.
                if (activity.shouldConnect()) {
                    activity.connect();
                }
                return;
            }
            case 22: {
                e.e(activity, "this$0");
                View btnDisconnectAll = activity.btnDisconnectAll;
                if (btnDisconnectAll == null) {
                    e.h("btnDisconnectAll");
                    throw null;
                }
                // Focus lands on the disconnect-all button and touch mode is exited.
                btnDisconnectAll.requestFocusFromTouch();
                return;
            }
            case 23: {
                e.e(activity, "this$0");
                View btnCloseQr = activity.btnCloseQr;
                if (btnCloseQr == null) {
                    e.h("btnCloseQr");
                    throw null;
                }
                // Action 23 does the same as action 19, but it is not reached through a delay in
                // this class.
                btnCloseQr.requestFocusFromTouch();
                return;
            }
            case 24: {
                e.e(activity, "this$0");
                View overlay = activity.updateOverlay;
                if (overlay == null) {
                    e.h("updateOverlay");
                    throw null;
                }
                // The update overlay is hidden first, and then onUpdatePromptChanged is called so
                // it runs with the overlay already gone.
                overlay.setVisibility(View.GONE);
                activity.onUpdatePromptChanged();
                return;
            }
            case 25: {
                e.e(activity, "this$0");
                View listContainer = activity.channelListContainer;
                if (listContainer == null) {
                    e.h("channelListContainer");
                    throw null;
                }
                // Action 25 removes the channel list from layout.
                listContainer.setVisibility(View.GONE);
                return;
            }
            case 26: {
                e.e(activity, "this$0");
                // The play state is only read and drawn while the activity is alive. The check
                // guards against a task posted before teardown.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    Player player = activity.player;
                    if (player != null && player.isPlaying()) {
                        playing = true;
                    }
                    // The stored flag and the icon always agree after this branch: pause when
                    // playing, play otherwise. A null icon view is skipped here, unlike the views
                    // guarded elsewhere.
                    activity.isPlaying = playing;
                    ImageView playPauseIcon = activity.playPauseIcon;
                    if (playPauseIcon != null) {
                        playPauseIcon.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
                    }
                }
                return;
            }
            case 27: {
                // Action 27 has no e.e call. It shows channel info only when the index lies in
                // 0..size-1, so an index of -1 or a stale index after the list shrank does
                // nothing.
                int index = activity.currentChannelIndex;
                if (index >= 0 && index < activity.channels.size()) {
                    activity.showChannelInfo((Channel) activity.channels.get(activity.currentChannelIndex));
                }
                return;
            }
            case 28: {
                // Inflate the main layout, bind all views and restore the last channel
                activity.setContentView(R.layout.activity_main);
                activity.viewCache.clear();
                View playerContainerView = activity.findViewById(R.id.playerContainer);
                e.d(playerContainerView, "findViewById(...)");
                activity.playerContainer = (FrameLayout) playerContainerView;
                View primaryImageView = activity.findViewById(R.id.primaryImage);
                e.d(primaryImageView, "findViewById(...)");
                activity.pngView1 = (ImageView) primaryImageView;
                View secondaryImageView = activity.findViewById(R.id.secondaryImage);
                e.d(secondaryImageView, "findViewById(...)");
                activity.pngView2 = (ImageView) secondaryImageView;
                View infoPanelView = activity.findViewById(R.id.infoPanel);
                e.d(infoPanelView, "findViewById(...)");
                activity.infoPanel = infoPanelView;
                View channelListContainerView = activity.findViewById(R.id.channelListContainer);
                e.d(channelListContainerView, "findViewById(...)");
                activity.channelListContainer = channelListContainerView;
                View channelItemPreviousView = activity.findViewById(R.id.channelItemPrevious);
                e.d(channelItemPreviousView, "findViewById(...)");
                activity.channelItemPrevious = channelItemPreviousView;
                View channelItemCurrentView = activity.findViewById(R.id.channelItemCurrent);
                e.d(channelItemCurrentView, "findViewById(...)");
                activity.channelItemCurrent = channelItemCurrentView;
                View channelItemNextView = activity.findViewById(R.id.channelItemNext);
                e.d(channelItemNextView, "findViewById(...)");
                activity.channelItemNext = channelItemNextView;
                View mainContainerView = activity.findViewById(R.id.mainContainer);
                e.d(mainContainerView, "findViewById(...)");
                activity.mainContainer = mainContainerView;
                View controlsContainerView = activity.findViewById(R.id.controlsContainer);
                e.d(controlsContainerView, "findViewById(...)");
                activity.controlsContainer = controlsContainerView;
                // The controls start hidden after inflation, so actions 5 and 11 show them later
                // only when not locked.
                controlsContainerView.setVisibility(View.GONE);
                View syncOverlayView = activity.findViewById(R.id.syncOverlay);
                e.d(syncOverlayView, "findViewById(...)");
                activity.syncOverlay = syncOverlayView;
                View syncTextView = activity.findViewById(R.id.syncText);
                e.d(syncTextView, "findViewById(...)");
                activity.syncText = (TextView) syncTextView;
                View messageOverlayView = activity.findViewById(R.id.messageOverlay);
                e.d(messageOverlayView, "findViewById(...)");
                activity.messageOverlay = messageOverlayView;
                View messageTextView = activity.findViewById(R.id.messageText);
                e.d(messageTextView, "findViewById(...)");
                activity.messageText = (TextView) messageTextView;
                View updateOverlayView = activity.findViewById(R.id.updateOverlay);
                e.d(updateOverlayView, "findViewById(...)");
                activity.updateOverlay = updateOverlayView;
                View updateMessageFound = activity.findViewById(R.id.updateMessage);
                e.d(updateMessageFound, "findViewById(...)");
                activity.updateMessage = (TextView) updateMessageFound;
                View updateProgressView = activity.findViewById(R.id.updateProgress);
                e.d(updateProgressView, "findViewById(...)");
                activity.updateProgress = (ProgressBar) updateProgressView;
                View btnUpdateNowView = activity.findViewById(R.id.btnUpdateNow);
                e.d(btnUpdateNowView, "findViewById(...)");
                activity.btnUpdateNow = (Button) btnUpdateNowView;
                View btnUpdatePlayStoreView = activity.findViewById(R.id.btnUpdatePlayStore);
                e.d(btnUpdatePlayStoreView, "findViewById(...)");
                activity.btnUpdatePlayStore = (Button) btnUpdatePlayStoreView;
                View btnUpdateLaterView = activity.findViewById(R.id.btnUpdateLater);
                e.d(btnUpdateLaterView, "findViewById(...)");
                activity.btnUpdateLater = (Button) btnUpdateLaterView;
                View exitOverlayView = activity.findViewById(R.id.exitOverlay);
                e.d(exitOverlayView, "findViewById(...)");
                activity.exitOverlay = exitOverlayView;
                View btnExitConfirmView = activity.findViewById(R.id.btnExitConfirm);
                e.d(btnExitConfirmView, "findViewById(...)");
                activity.btnExitConfirm = (Button) btnExitConfirmView;
                View btnExitCancelView = activity.findViewById(R.id.btnExitCancel);
                e.d(btnExitCancelView, "findViewById(...)");
                activity.btnExitCancel = (Button) btnExitCancelView;
                View channelNumberOverlayView = activity.findViewById(R.id.channelNumberOverlay);
                e.d(channelNumberOverlayView, "findViewById(...)");
                activity.channelNumberOverlay = channelNumberOverlayView;
                View channelNumberTextView = activity.findViewById(R.id.channelNumberText);
                e.d(channelNumberTextView, "findViewById(...)");
                activity.channelNumberText = (TextView) channelNumberTextView;
                View qrOverlayView = activity.findViewById(R.id.qrOverlay);
                e.d(qrOverlayView, "findViewById(...)");
                activity.qrOverlay = qrOverlayView;
                View qrImageView = activity.findViewById(R.id.qrImage);
                e.d(qrImageView, "findViewById(...)");
                activity.qrCodeImage = (ImageView) qrImageView;
                // The QR label is looked up and cast but kept only in a local.
                View statusView = activity.findViewById(R.id.qrLabel);
                e.d(statusView, "findViewById(...)");
                TextView qrLabel = (TextView) statusView;
                View qrInfoTextView = activity.findViewById(R.id.qrInfoText);
                e.d(qrInfoTextView, "findViewById(...)");
                activity.qrInfoText = (TextView) qrInfoTextView;
                View btnDisconnectAllView = activity.findViewById(R.id.btnDisconnectAll);
                e.d(btnDisconnectAllView, "findViewById(...)");
                activity.btnDisconnectAll = (Button) btnDisconnectAllView;
                View btnCloseQrView = activity.findViewById(R.id.btnCloseQr);
                e.d(btnCloseQrView, "findViewById(...)");
                activity.btnCloseQr = (ImageButton) btnCloseQrView;
                View btnDisconnectAll = activity.btnDisconnectAll;
                if (btnDisconnectAll == null) {
                    e.h("btnDisconnectAll");
                    throw null;
                }
                // The disconnect button can be reached with D-pad focus but does not take focus on
                // touch, so a tap clicks it straight away. A null tint list leaves its background
                // drawable untinted.
                btnDisconnectAll.setFocusable(true);
                View btnDisconnectAll1 = activity.btnDisconnectAll;
                if (btnDisconnectAll1 == null) {
                    e.h("btnDisconnectAll");
                    throw null;
                }
                btnDisconnectAll1.setFocusableInTouchMode(false);
                View btnDisconnectAll2 = activity.btnDisconnectAll;
                if (btnDisconnectAll2 == null) {
                    e.h("btnDisconnectAll");
                    throw null;
                }
                btnDisconnectAll2.setBackgroundTintList(null);
                View connectionOverlayView = activity.findViewById(R.id.connectionOverlay);
                e.d(connectionOverlayView, "findViewById(...)");
                activity.connectionOverlay = connectionOverlayView;
                View connectionTextView = activity.findViewById(R.id.connectionText);
                e.d(connectionTextView, "findViewById(...)");
                activity.connectionMessageText = (TextView) connectionTextView;
                View channelNameTextView = activity.findViewById(R.id.channelNameText);
                e.d(channelNameTextView, "findViewById(...)");
                activity.channelNameText = (TextView) channelNameTextView;
                // The panel gets an ActivityActions wrapper around the activity and is stored as
                // parentalDelegate before its own views are assigned. Its fields are filled in the
                // lines that follow, before any listener is attached.
                ParentalControlPanel panel = new ParentalControlPanel(new ActivityActions(activity));
                activity.parentalDelegate = panel;
                View manageView = activity.findViewById(R.id.manageOverlay);
                e.d(manageView, "findViewById(...)");
                panel.manageOverlay = manageView;
                View pinOverlayFound = activity.findViewById(R.id.pinOverlay);
                e.d(pinOverlayFound, "findViewById(...)");
                panel.pinOverlay = pinOverlayFound;
                View blockedBannerFound = activity.findViewById(R.id.blockedBanner);
                e.d(blockedBannerFound, "findViewById(...)");
                panel.blockedBanner = blockedBannerFound;
                // PIN views are looked up inside pinOverlay rather than the whole window, so their
                // ids only need to be present within that overlay.
                View pinOverlayView = panel.pinOverlay;
                if (pinOverlayView == null) {
                    e.h("pinOverlay");
                    throw null;
                }
                View pinTitleView = pinOverlayView.findViewById(R.id.pinTitle);
                e.d(pinTitleView, "findViewById(...)");
                panel.pinTitle = (TextView) pinTitleView;
                View pinOverlayView1 = panel.pinOverlay;
                if (pinOverlayView1 == null) {
                    e.h("pinOverlay");
                    throw null;
                }
                View pinSubtitleView = pinOverlayView1.findViewById(R.id.pinSubtitle);
                e.d(pinSubtitleView, "findViewById(...)");
                panel.pinSubtitle = (TextView) pinSubtitleView;
                View pinOverlayView2 = panel.pinOverlay;
                if (pinOverlayView2 == null) {
                    e.h("pinOverlay");
                    throw null;
                }
                View pinDotsView = pinOverlayView2.findViewById(R.id.pinDots);
                e.d(pinDotsView, "findViewById(...)");
                panel.pinDots = (TextView) pinDotsView;
                View pinOverlayView3 = panel.pinOverlay;
                if (pinOverlayView3 == null) {
                    e.h("pinOverlay");
                    throw null;
                }
                View pinErrorView = pinOverlayView3.findViewById(R.id.pinError);
                e.d(pinErrorView, "findViewById(...)");
                panel.pinError = (TextView) pinErrorView;
                View blockedBannerView = panel.blockedBanner;
                if (blockedBannerView == null) {
                    e.h("blockedBanner");
                    throw null;
                }
                // Title and unlock button are looked up under blockedBanner.
                View blockedTitleView = blockedBannerView.findViewById(R.id.blockedTitle);
                e.d(blockedTitleView, "findViewById(...)");
                panel.blockedTitle = (TextView) blockedTitleView;
                View blockedBannerView1 = panel.blockedBanner;
                if (blockedBannerView1 == null) {
                    e.h("blockedBanner");
                    throw null;
                }
                View btnUnlockView = blockedBannerView1.findViewById(R.id.btnUnlock);
                e.d(btnUnlockView, "findViewById(...)");
                panel.btnUnlock = (TextView) btnUnlockView;
                View manageView1 = panel.manageOverlay;
                if (manageView1 == null) {
                    e.h("manageOverlay");
                    throw null;
                }
                // The recycler and the five action buttons are looked up under manageOverlay.
                View channelsView = manageView1.findViewById(R.id.channelsRecycler);
                e.d(channelsView, "findViewById(...)");
                panel.channelsRecycler = (RecyclerView) channelsView;
                View manageView2 = panel.manageOverlay;
                if (manageView2 == null) {
                    e.h("manageOverlay");
                    throw null;
                }
                View btnMarkAllView = manageView2.findViewById(R.id.btnMarkAll);
                e.d(btnMarkAllView, "findViewById(...)");
                panel.btnMarkAll = (TextView) btnMarkAllView;
                View manageView3 = panel.manageOverlay;
                if (manageView3 == null) {
                    e.h("manageOverlay");
                    throw null;
                }
                View btnUnmarkAllView = manageView3.findViewById(R.id.btnUnmarkAll);
                e.d(btnUnmarkAllView, "findViewById(...)");
                panel.btnUnmarkAll = (TextView) btnUnmarkAllView;
                View manageView4 = panel.manageOverlay;
                if (manageView4 == null) {
                    e.h("manageOverlay");
                    throw null;
                }
                View btnGlobalToggleView = manageView4.findViewById(R.id.btnSessionGlobalToggle);
                e.d(btnGlobalToggleView, "findViewById(...)");
                panel.btnSessionGlobalToggle = (TextView) btnGlobalToggleView;
                View manageView5 = panel.manageOverlay;
                if (manageView5 == null) {
                    e.h("manageOverlay");
                    throw null;
                }
                View btnCancelView = manageView5.findViewById(R.id.btnCancel);
                e.d(btnCancelView, "findViewById(...)");
                panel.btnCancel = (TextView) btnCancelView;
                View manageView6 = panel.manageOverlay;
                if (manageView6 == null) {
                    e.h("manageOverlay");
                    throw null;
                }
                View btnSaveView = manageView6.findViewById(R.id.btnSave);
                e.d(btnSaveView, "findViewById(...)");
                panel.btnSave = (TextView) btnSaveView;
                View btnMarkAll = panel.btnMarkAll;
                if (btnMarkAll == null) {
                    e.h("btnMarkAll");
                    throw null;
                }
                // Panel listener ids: 1 mark all, 2 unmark all, 3 global toggle, 4 cancel, 5 save,
                // 6 unlock. The PIN keys further down use 7 for delete and 0 for cancel, and
                // digits get a DigitClickListener.
                btnMarkAll.setOnClickListener(new ControlsClickListener(panel, 1));
                View btnUnmarkAll = panel.btnUnmarkAll;
                if (btnUnmarkAll == null) {
                    e.h("btnUnmarkAll");
                    throw null;
                }
                btnUnmarkAll.setOnClickListener(new ControlsClickListener(panel, 2));
                View btnSessionGlobalToggle = panel.btnSessionGlobalToggle;
                if (btnSessionGlobalToggle == null) {
                    e.h("btnSessionGlobalToggle");
                    throw null;
                }
                btnSessionGlobalToggle.setOnClickListener(new ControlsClickListener(panel, 3));
                View btnCancel = panel.btnCancel;
                if (btnCancel == null) {
                    e.h("btnCancel");
                    throw null;
                }
                btnCancel.setOnClickListener(new ControlsClickListener(panel, 4));
                View btnSave = panel.btnSave;
                if (btnSave == null) {
                    e.h("btnSave");
                    throw null;
                }
                btnSave.setOnClickListener(new ControlsClickListener(panel, 5));
                View btnUnlock = panel.btnUnlock;
                if (btnUnlock == null) {
                    e.h("btnUnlock");
                    throw null;
                }
                btnUnlock.setOnClickListener(new ControlsClickListener(panel, 6));
                // PIN pad: view id paired with the digit it enters
                Pair[] keyButtons = {
                        new Pair(R.id.pinKey0, '0'),
                        new Pair(R.id.pinKey1, '1'),
                        new Pair(R.id.pinKey2, '2'),
                        new Pair(R.id.pinKey3, '3'),
                        new Pair(R.id.pinKey4, '4'),
                        new Pair(R.id.pinKey5, '5'),
                        new Pair(R.id.pinKey6, '6'),
                        new Pair(R.id.pinKey7, '7'),
                        new Pair(R.id.pinKey8, '8'),
                        new Pair(R.id.pinKey9, '9')
                };
                // The result of mapOf is iterated as a map from view id (Number) to digit
                // (Character). Every pair gets a DigitClickListener carrying its digit. An id not
                // found in pinOverlay yields a null view, and the setOnClickListener call then
                // fails.
                for (Map.Entry entry : (Set<Map.Entry>) MapsKt.mapOf(keyButtons).entrySet()) {
                    // Keys are boxed Integer view ids and values are boxed Character digits, so
                    // the casts follow the Pair array above. For example R.id.pinKey3 gives the
                    // digit '3'.
                    int intValue = ((Number) entry.getKey()).intValue();
                    char charValue = (Character) entry.getValue();
                    // pinOverlay is read again on each pass. Its null guard cannot be met here
                    // because a missing overlay would already have failed above.
                    View pinOverlayDigit = panel.pinOverlay;
                    if (pinOverlayDigit == null) {
                        e.h("pinOverlay");
                        throw null;
                    }
                    ((TextView) pinOverlayDigit.findViewById(intValue)).setOnClickListener(new DigitClickListener(panel, charValue));
                }
                View pinOverlayLast = panel.pinOverlay;
                if (pinOverlayLast == null) {
                    e.h("pinOverlay");
                    throw null;
                }
                ((TextView) pinOverlayLast.findViewById(R.id.pinKeyDelete)).setOnClickListener(new ControlsClickListener(panel, 7));
                View pinOverlayDelete = panel.pinOverlay;
                if (pinOverlayDelete == null) {
                    e.h("pinOverlay");
                    throw null;
                }
                ((TextView) pinOverlayDelete.findViewById(R.id.pinKeyCancel)).setOnClickListener(new ControlsClickListener(panel, 0));
                // setupViews runs only after every activity field above and the parental panel
                // have been assigned.
                activity.setupViews();
                View btnUpdateNow = activity.btnUpdateNow;
                if (btnUpdateNow == null) {
                    e.h("btnUpdateNow");
                    throw null;
                }
                // The three update buttons and the two exit buttons each get the same three steps
                // as the disconnect button: focusable, not focusable in touch mode, no tint. Then
                // they get activity listeners 12 to 16 in that order.
                btnUpdateNow.setFocusable(true);
                View btnUpdateNow1 = activity.btnUpdateNow;
                if (btnUpdateNow1 == null) {
                    e.h("btnUpdateNow");
                    throw null;
                }
                btnUpdateNow1.setFocusableInTouchMode(false);
                View btnUpdateNow2 = activity.btnUpdateNow;
                if (btnUpdateNow2 == null) {
                    e.h("btnUpdateNow");
                    throw null;
                }
                btnUpdateNow2.setBackgroundTintList(null);
                View btnUpdateNow3 = activity.btnUpdateNow;
                if (btnUpdateNow3 == null) {
                    e.h("btnUpdateNow");
                    throw null;
                }
                // Update now maps to 12, Play Store to 13 and Later to 14.
                btnUpdateNow3.setOnClickListener(new MainButtonClickListener(activity, 12));
                View btnUpdatePlayStore = activity.btnUpdatePlayStore;
                if (btnUpdatePlayStore == null) {
                    e.h("btnUpdatePlayStore");
                    throw null;
                }
                btnUpdatePlayStore.setFocusable(true);
                View btnUpdatePlayStore1 = activity.btnUpdatePlayStore;
                if (btnUpdatePlayStore1 == null) {
                    e.h("btnUpdatePlayStore");
                    throw null;
                }
                btnUpdatePlayStore1.setFocusableInTouchMode(false);
                View btnUpdatePlayStore2 = activity.btnUpdatePlayStore;
                if (btnUpdatePlayStore2 == null) {
                    e.h("btnUpdatePlayStore");
                    throw null;
                }
                btnUpdatePlayStore2.setBackgroundTintList(null);
                View btnUpdatePlayStore3 = activity.btnUpdatePlayStore;
                if (btnUpdatePlayStore3 == null) {
                    e.h("btnUpdatePlayStore");
                    throw null;
                }
                btnUpdatePlayStore3.setOnClickListener(new MainButtonClickListener(activity, 13));
                View btnUpdateLater1 = activity.btnUpdateLater;
                if (btnUpdateLater1 == null) {
                    e.h("btnUpdateLater");
                    throw null;
                }
                btnUpdateLater1.setFocusable(true);
                View btnUpdateLater2 = activity.btnUpdateLater;
                if (btnUpdateLater2 == null) {
                    e.h("btnUpdateLater");
                    throw null;
                }
                btnUpdateLater2.setFocusableInTouchMode(false);
                View btnUpdateLater3 = activity.btnUpdateLater;
                if (btnUpdateLater3 == null) {
                    e.h("btnUpdateLater");
                    throw null;
                }
                btnUpdateLater3.setBackgroundTintList(null);
                View btnUpdateLater4 = activity.btnUpdateLater;
                if (btnUpdateLater4 == null) {
                    e.h("btnUpdateLater");
                    throw null;
                }
                btnUpdateLater4.setOnClickListener(new MainButtonClickListener(activity, 14));
                View btnExitConfirm = activity.btnExitConfirm;
                if (btnExitConfirm == null) {
                    e.h("btnExitConfirm");
                    throw null;
                }
                btnExitConfirm.setFocusable(true);
                View btnExitConfirm1 = activity.btnExitConfirm;
                if (btnExitConfirm1 == null) {
                    e.h("btnExitConfirm");
                    throw null;
                }
                btnExitConfirm1.setFocusableInTouchMode(false);
                View btnExitConfirm2 = activity.btnExitConfirm;
                if (btnExitConfirm2 == null) {
                    e.h("btnExitConfirm");
                    throw null;
                }
                btnExitConfirm2.setBackgroundTintList(null);
                View btnExitConfirm3 = activity.btnExitConfirm;
                if (btnExitConfirm3 == null) {
                    e.h("btnExitConfirm");
                    throw null;
                }
                // Exit confirm maps to 15 and exit cancel to 16.
                btnExitConfirm3.setOnClickListener(new MainButtonClickListener(activity, 15));
                View btnExitCancel = activity.btnExitCancel;
                if (btnExitCancel == null) {
                    e.h("btnExitCancel");
                    throw null;
                }
                btnExitCancel.setFocusable(true);
                View btnExitCancel1 = activity.btnExitCancel;
                if (btnExitCancel1 == null) {
                    e.h("btnExitCancel");
                    throw null;
                }
                btnExitCancel1.setFocusableInTouchMode(false);
                View btnExitCancel2 = activity.btnExitCancel;
                if (btnExitCancel2 == null) {
                    e.h("btnExitCancel");
                    throw null;
                }
                btnExitCancel2.setBackgroundTintList(null);
                View btnExitCancel3 = activity.btnExitCancel;
                if (btnExitCancel3 == null) {
                    e.h("btnExitCancel");
                    throw null;
                }
                btnExitCancel3.setOnClickListener(new MainButtonClickListener(activity, 16));
                View mainContainer = activity.mainContainer;
                if (mainContainer == null) {
                    e.h("mainContainer");
                    throw null;
                }
                // A click anywhere on the main container maps to activity action 17.
                mainContainer.setOnClickListener(new MainButtonClickListener(activity, 17));
                activity.applyImmersiveMode(true);
                SyncResponse response = activity.syncResponse;
                // This block runs only when the sync response names the mpv player and the
                // activity is not ready yet. A null response yields a null player value.
                if (e.a(response != null ? response.player : null, "mpv") && !activity.isReady()) {
                    Player player = activity.player;
                    MpvPlayer mpv;
                    if (player instanceof MpvPlayer) {
                        mpv = (MpvPlayer) player;
                    } else {
                        mpv = null;
                    }
                    if (mpv != null) {
                        // The deadline is 25 seconds after now. For example, now = 1,000,000 ms
                        // gives retryDeadline = 1,025,000. The pending load timeout and stall
                        // watch are dropped so that neither fires against a player whose view tree
                        // was just replaced.
                        mpv.retryDeadline = System.currentTimeMillis() + 25000L;
                        mpv.handler.removeCallbacks(mpv.loadTimeout);
                        mpv.cancelStallWatch();
                    }
                }
                SyncResponse channelResponse = activity.syncResponse;
                kotlin.Unit syncResult;
                // syncResult stays null when the response or its channel list is null. An empty
                // but present list still counts as loaded and shows no toast.
                if (channelResponse != null) {
                    List channels = channelResponse.channels;
                    if (channels != null) {
                        // The channels are copied into a new ArrayList, so adding or removing
                        // entries in activity.channels does not change the response's list.
                        activity.channels = new ArrayList<>(channels);
                        SharedPreferences preferences = activity.prefs;
                        if (preferences == null) {
                            e.h("prefs");
                            throw null;
                        }
                        // The stored "last_channel" (default 0) is passed to RangesKt.coerceIn with the bounds
                        // 0 and channels.size() - 1. With an empty list the upper bound is -1, so
                        // the index is read for display only inside the isEmpty check below.
                        activity.currentChannelIndex = RangesKt.coerceIn(preferences.getInt("last_channel", 0), 0, activity.channels.size() - 1);
                        SharedPreferences preferences1 = activity.prefs;
                        if (preferences1 == null) {
                            e.h("prefs");
                            throw null;
                        }
                        // Only the upper bound is checked. With 5 channels, a stored 5 or 7
                        // becomes -1, while 3 or the default -1 are kept unchanged.
                        if ((activity.previousChannelIndex = preferences1.getInt("previous_channel", -1)) >= activity.channels.size()) {
                            activity.previousChannelIndex = -1;
                        }
                        // The restored index is shown first and then passed to selectChannel,
                        // which starts playback of it.
                        if (!activity.channels.isEmpty()) {
                            activity.showChannelInfo((Channel) activity.channels.get(activity.currentChannelIndex));
                            MainActivity.selectChannel(activity, activity.currentChannelIndex, true, 4);
                        }
                        syncResult = kotlin.Unit.INSTANCE;
                    } else {
                        syncResult = null;
                    }
                } else {
                    syncResult = null;
                }
                // The toast is the only feedback for a missing channel list. The code below still
                // runs afterwards.
                if (syncResult == null) {
                    // The message is shown to the user in Spanish.
                    Toast.makeText(activity, "Error: No se cargaron canales en la sincronizaci\u00f3n", Toast.LENGTH_LONG).show();
                }
                // EPG loading is launched with an EpgLoader bound to this activity.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new EpgLoader(activity).invoke((kotlin.coroutines.Continuation) c));
                // Timers start after the channels and player state are in place.
                activity.startTimers();
                Handler handler = activity.startupHandler;
                ActivityTimerTask task = activity.startupTask;
                // Removing before posting leaves at most one pending startupTask on this handler.
                // The delay is 5000 ms while the activity is not ready, otherwise 0, which runs on
                // a later pass of the message queue.
                handler.removeCallbacks(task);
                handler.postDelayed(task, !activity.isReady() ? 5000L : 0L);
                // The same gate as action 21 decides whether to connect during startup.
                if (activity.shouldConnect()) {
                    activity.connect();
                }
                Handler refreshHandler = activity.refreshHandler;
                ActivityTimerTask refreshTask = activity.refreshTask;
                // The refresh task is re-armed with the same remove-then-post step, using
                // refreshInterval as the delay.
                refreshHandler.removeCallbacks(refreshTask);
                refreshHandler.postDelayed(refreshTask, activity.refreshInterval);
                SyncResponse updateResponse = activity.syncResponse;
                if (updateResponse != null) {
                    // An available update takes precedence. The controls bar is offered only when
                    // there is no update and autoBar allows it.
                    if (updateResponse.updateAvailable) {
                        activity.onUpdatePromptChanged();
                        TextView updateMessageView = activity.updateMessage;
                        if (updateMessageView == null) {
                            e.h("updateMessage");
                            throw null;
                        }
                        // lastVersion is inserted into the Spanish prompt text exactly as
                        // received.
                        updateMessageView.setText("Versi\u00f3n " + updateResponse.lastVersion + " disponible.\nActualiza para obtener las \u00faltimas mejoras.");
                        // The order is fixed: hide overlays, make the update overlay visible, mark
                        // "update" active, then call hideOverlays again before the fade.
                        activity.hideOverlays();
                        View overlay = activity.updateOverlay;
                        if (overlay == null) {
                            e.h("updateOverlay");
                            throw null;
                        }
                        overlay.setVisibility(View.VISIBLE);
                        activity.setActiveOverlay("update");
                        activity.hideOverlays();
                        View overlay1 = activity.updateOverlay;
                        if (overlay1 == null) {
                            e.h("updateOverlay");
                            throw null;
                        }
                        // Alpha starts at 0 and rises to 1 over 400 ms. withEndAction runs action
                        // 12 only when the animation ends normally, so a cancelled fade leaves
                        // focus unset.
                        overlay1.setAlpha(0.0F);
                        View overlay2 = activity.updateOverlay;
                        if (overlay2 == null) {
                            e.h("updateOverlay");
                            throw null;
                        }
                        overlay2.animate().alpha(1.0F).setDuration(400L).withEndAction(new UiTask(activity, 12)).start();
                    } else if (updateResponse != null ? updateResponse.autoBar : true) {
                        activity.showControls(null);
                    }
                }
                return;
            }
            default: {
                // Reload the current channel unless the mpv player handles it
                e.e(activity, "this$0");
                // Nothing reloads once the activity is finishing or destroyed. The same check is
                // repeated below before any state is changed.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    SyncResponse response = activity.syncResponse;
                    // The reload goes ahead only when this check on the response's player value
                    // and "mpv" is false. The response may be null here.
                    if (!e.a(response != null ? response.player : null, "mpv")) {
                        // The reload runs only when no request is already outstanding beyond the
                        // active one. For example, with requestCounter 7 and activeRequestId 7 it
                        // continues, but with activeRequestId 6 it does nothing.
                        if (activity.activeRequestId == activity.requestCounter) {
                            int size = activity.channels.size();
                            int index = activity.currentChannelIndex;
                            // An index outside 0..size-1 skips the reload, which also covers an
                            // empty channel list.
                            if (index >= 0 && index < size) {
                                activity.showLoading();
                                Player player = activity.player;
                                PlayerController playerController;
                                if (player instanceof PlayerController) {
                                    playerController = (PlayerController) player;
                                } else {
                                    playerController = null;
                                }
                                if (playerController != null) {
                                    // hasError and needsRebuild are set on a PlayerController both here
                                    // and again after the cleanup. Other Player types are left
                                    // unchanged.
                                    playerController.hasError = true;
                                    playerController.needsRebuild = true;
                                }
                                // The URL is captured before cleanup and handed to the coroutine,
                                // so later changes to channels or currentChannelIndex do not
                                // change which stream this reload asks for.
                                String url = ((Channel) activity.channels.get(activity.currentChannelIndex)).getUrl();
                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                    // Cleanup order: cancel the previous load job, clear pending
                                    // tasks, drop the retry callback and its state, then drop the
                                    // watchdog. After this, no earlier retry or watchdog for the
                                    // old request stays scheduled on these handlers.
                                    Job loadJob = activity.loadJob;
                                    if (loadJob != null) {
                                        loadJob.cancel(null);
                                    }
                                    activity.clearPendingTasks();
                                    activity.refreshHandler.removeCallbacks(activity.retryTask);
                                    activity.pendingRetry = null;
                                    activity.retrying = false;
                                    activity.retryReason = null;
                                    activity.watchdogHandler.removeCallbacks(activity.watchdogTask);
                                    // Both counters move together. For example, 7 becomes 8, and 8
                                    // is passed to refreshChannel, so it matches activeRequestId
                                    // until another request bumps the counter again.
                                    int nextId = activity.requestCounter + 1;
                                    activity.requestCounter = nextId;
                                    activity.activeRequestId = nextId;
                                    Player currentPlayer = activity.player;
                                    PlayerController controller;
                                    if (currentPlayer instanceof PlayerController) {
                                        controller = (PlayerController) currentPlayer;
                                    } else {
                                        controller = null;
                                    }
                                    if (controller != null) {
                                        controller.hasError = true;
                                        controller.needsRebuild = true;
                                    }
                                    if (currentPlayer != null) {
                                        // The player is stopped after its flags are set and before
                                        // the new load starts. A null player skips only this step.
                                        currentPlayer.stop();
                                    }
                                    // refreshChannel runs on the IO dispatcher in a fresh,
                                    // unstored scope with the captured URL and request id. This
                                    // branch keeps no Job for it.
                                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> RefreshChannelKt.refreshChannel(activity, url, nextId, (kotlin.coroutines.Continuation) c));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
