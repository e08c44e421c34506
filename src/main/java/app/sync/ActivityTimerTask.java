/*
 * Runs one of several delayed jobs for MainActivity. The action number fixed at construction
 * chooses the job, and each job reads and writes the activity's fields and calls its methods
 * directly. Actions 1, 2 and 3 post this same instance back to syncHandler, streamCheckHandler or
 * pngRefreshHandler, so each one forms a repeating cycle. Action 3 ends its cycle once both logo
 * views are hidden, and action 7 re-arms itself through scheduleWatchdog. The other actions do
 * their work once. ResyncTask, StreamChecker and the logo loader are launched as coroutines on the
 * IO dispatcher, so run returns without waiting for them.
 */
package app.sync;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.player.Player;
import app.ui.DeferredAction;

import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;
import com.valnevio.flex.R;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ActivityTimerTask implements Runnable {
    /**
     * Branch selector for run. Values 0 to 13 have their own cases, and every other value reaches
     * the default branch, which stops playback and opens the activity-check dialog.
     */
    public final int action;
    public final MainActivity activity;

    public ActivityTimerTask(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    // The action index selects which scheduled task of the activity runs.
    @Override
    public final void run() {
        final MainActivity mainActivity = activity;

        switch (action) {
            case 0: {
                View controls = mainActivity.controlsContainer;
                if (controls == null) {
                    // Intrinsics throws UninitializedPropertyAccessException here, so running this
                    // action before controlsContainer is bound fails. The throw null after it is
                    // never reached, and the same pattern recurs for the other view fields.
                    Intrinsics.throwUninitializedPropertyAccessException("controlsContainer");
                    throw null;
                }

                // Works as a toggle: visible controls are hidden, and any other visibility
                // (invisible or gone) shows them with a null argument.
                if (controls.getVisibility() == View.VISIBLE) {
                    mainActivity.hideControls();
                } else {
                    mainActivity.showControls(null);
                }
                // Clears the stored reference, so the activity sees no toggle pending once this
                // one has run.
                mainActivity.pendingControlsToggle = null;
                return;
            }
            case 1: {
                // Each run starts ResyncTask in a new IO-dispatcher scope and does not wait for
                // it, so the next resync is scheduled whatever that task's outcome.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new ResyncTask(mainActivity).invoke((kotlin.coroutines.Continuation) c));

                Handler handler = mainActivity.syncHandler;
                SyncResponse response = mainActivity.syncResponse;

                // With no sync response yet, the interval is 90 seconds.
                int seconds = (response != null) ? response.reSyncTimeSeconds : 90;

                // Sets a floor of 10 seconds: a configured 3, 0 or negative value all become 10,
                // which gives a 10000 ms delay.
                if (seconds < 10) {
                    seconds = 10;
                }

                // The long multiplier keeps large values from overflowing int; for example,
                // 3,000,000 seconds becomes 3,000,000,000 ms.
                handler.postDelayed(this, seconds * 1000L);
                return;
            }
            case 2: {
                // The stream check runs only while the secondary player is active and present and
                // the activity is still alive.
                if (mainActivity.secondaryPlayerActive && mainActivity.secondaryPlayer != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    int index = mainActivity.currentChannelIndex;
                    // An out-of-range current index skips the check for this round without ending
                    // the cycle.
                    if (index >= 0 && index < mainActivity.channels.size()) {
                        Channel channel = (Channel)mainActivity.channels.get(index);

                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new StreamChecker(mainActivity, index).invoke((kotlin.coroutines.Continuation) c));
                    }
                }
                // The repost happens on every path, including skipped checks, so the cycle keeps
                // running at streamCheckInterval.
                mainActivity.streamCheckHandler.postDelayed(this, mainActivity.streamCheckInterval);
                return;
            }
            case 3: {
                View view = mainActivity.pngView1;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pngView1");
                    throw null;
                }

                // The logo refresh continues while at least one of the two logo views is visible.
                // When both are hidden it returns before reposting, which ends the cycle.
                if (view.getVisibility() != View.VISIBLE) {
                    View view2 = mainActivity.pngView2;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pngView2");
                        throw null;
                    }
                    if (view2.getVisibility() != View.VISIBLE) {
                        return;
                    }
                }
                // currentChannelIndex is used without a range check, so it must point into
                // channels whenever a logo view is visible.
                Channel channel1 = (Channel)mainActivity.channels.get(mainActivity.currentChannelIndex);
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> ChannelLogoLoader2Kt.channelLogoLoader2(mainActivity, channel1, (kotlin.coroutines.Continuation) c));

                // The logo reload repeats every 10 seconds.
                mainActivity.pngRefreshHandler.postDelayed(this, 10000L);
                return;
            }
            case 4: {
                mainActivity.getClass();
                return;
            }
            case 5: {
                mainActivity.hidePopup();
                return;
            }
            case 6: {
                // Jumps to the channel typed on the number pad; "0" returns to the previous channel.
                String channelNumber = mainActivity.channelNumberInput.toString();
                Intrinsics.checkNotNullExpressionValue(channelNumber, "toString(...)");
                // Empty input changes no channel but still falls through to clearing the input.
                boolean hasInput = channelNumber.length() > 0;
                if (hasInput) {
                    if (!channelNumber.equals("0")) {
                        // The first pass looks for a channel whose getChno string equals the input
                        // exactly. Only when none matches is the input read as a 1-based position.
                        Iterator iterator = mainActivity.channels.iterator();
                        int i = 0;
                        Integer target = null;
                        while (true) {
                            if (!iterator.hasNext()) {
                                Integer result = StringsKt.toIntOrNull(channelNumber);
                                // Example: input "05" with no channel numbered "05" parses to 5,
                                // which gives index 4. That index is used only if the list has at
                                // least 5 entries. Non-numeric input gives null and no switch.
                                Integer position = (result != null) ? result.intValue() - 1 : null;

                                if (position != null && position.intValue() >= 0 && position.intValue() < mainActivity.channels.size()) {
                                    target = position;
                                }
                                break;
                            }
                            Object next = iterator.next();
                            int index1 = i + 1;
                            // Guards the int counter against wrapping past Integer.MAX_VALUE.
                            if (i < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }

                            if (Intrinsics.areEqual(((Channel) next).getChno(), channelNumber)) {
                                target = i;
                                break;
                            }
                            i = index1;
                        }

                        if (target != null) {
                            MainActivity.switchToChannelDefault(mainActivity, target, false, 6);
                        }
                    } else {
                        // "0" goes back to previousChannelIndex, but only when that index is still
                        // inside the list.
                        int previous = mainActivity.previousChannelIndex;
                        if (previous >= 0 && previous < mainActivity.channels.size()) {
                            MainActivity.switchToChannelDefault(mainActivity, mainActivity.previousChannelIndex, false, 6);
                        }
                    }
                }
                // The input is cleared on every path, whether or not a channel was found.
                mainActivity.clearChannelNumberInput();
                return;
            }
            case 7: {
                // Playback watchdog: restarts the stream when buffering or stalling lasts too long.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }

                try {
                    // While the secondary player is in use, the main player is not monitored and
                    // its stall timer is reset.
                    if (mainActivity.secondaryPlayerActive) {
                        mainActivity.stallStartedAt = 0;
                        mainActivity.scheduleWatchdog();
                        return;
                    }

                    Player player = mainActivity.player;
                    // Without a player nothing is measured, but the watchdog stays armed.
                    if (player == null) {
                        mainActivity.scheduleWatchdog();
                        return;
                    }

                    SyncResponse response = mainActivity.syncResponse;
                    // The stallRecover opt-out is honoured only when the configured player
                    // is not "mpv".
                    boolean usesMpv = Intrinsics.areEqual(response != null ? response.player : null, "mpv");
                    if (!usesMpv) {
                        response = mainActivity.syncResponse;
                        if (response != null) {
                            ExoSyncConfig config = response.exo;
                            if (config != null && config.stallRecover) {
                                mainActivity.scheduleWatchdog();
                                return;
                            }
                        }
                    }

                    // When playback is not allowed, the stall timer is cleared so that a later
                    // resume starts timing from zero.
                    if (!mainActivity.canPlay()) {
                        mainActivity.stallStartedAt = 0;
                        mainActivity.scheduleWatchdog();
                        return;
                    }

                    String url = mainActivity.currentUrl;
                    if (url == null || url.length() == 0) {
                        mainActivity.scheduleWatchdog();
                        return;
                    }

                    // A player that is not busy is treated as healthy and its stall timer is
                    // cleared.
                    if (!player.isBusy()) {
                        mainActivity.stallStartedAt = 0;
                        mainActivity.scheduleWatchdog();
                        return;
                    }

                    long currentTime = System.currentTimeMillis();
                    // Branches on the enum ordinal. Ordinal 1 is timed with bufferingStartedAt,
                    // ordinal 2 is timed with stallStartedAt while not playing, and any other
                    // ordinal clears stallStartedAt.
                    int state = player.getPlaybackState().ordinal();
                    if (state != 1) {
                        if (state != 2) {
                            mainActivity.stallStartedAt = 0;
                        } else if (!player.isPlaying()) {
                            long startTime1 = mainActivity.stallStartedAt;
                            // The first non-playing tick only records the start, so a restart
                            // needs at least two ticks. Example: with stallTimeout 8000 and a
                            // start at 1000, a tick at 9500 gives 8500, which restarts playback
                            // and moves the start to 9500. Restarts are therefore one full timeout
                            // apart.
                            if (startTime1 == 0) {
                                mainActivity.stallStartedAt = currentTime;
                            } else if (currentTime - startTime1 >= mainActivity.stallTimeout) {
                                mainActivity.restartPlayback();
                                mainActivity.stallStartedAt = currentTime;
                            }
                        } else {
                            mainActivity.stallStartedAt = 0;
                        }
                    } else {
                        long startTime = mainActivity.bufferingStartedAt;
                        // This branch never sets bufferingStartedAt, so only a positive value is
                        // timed. After a restart the value is moved to now, so the next restart
                        // waits another bufferingTimeout.
                        if (startTime > 0 && currentTime - startTime >= mainActivity.bufferingTimeout) {
                            mainActivity.restartPlayback();
                            mainActivity.bufferingStartedAt = currentTime;
                        }
                    }
                } catch (Exception ex) {
                    // The watchdog keeps running even if a check fails.
                }

                // Reached both after normal completion and after a swallowed exception, so a
                // failing check never stops the watchdog.
                mainActivity.scheduleWatchdog();
                return;
            }
            case 8: {
                String url = mainActivity.pendingUrl;
                // The pending URL is consumed before the checks, so a play that is skipped here is
                // not retried by a later run.
                mainActivity.pendingUrl = null;

                // Playback starts only when all of these hold: the URL is non-null, the activity
                // is alive, the secondary player is inactive, canPlay is true and
                // isPlaybackBlocked is false.
                boolean shouldPlay = url != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed() && !mainActivity.secondaryPlayerActive && mainActivity.canPlay() && !mainActivity.isPlaybackBlocked();
                if (shouldPlay) {
                    mainActivity.playUrl(url, mainActivity.pendingChannelIndex);
                }
                return;
            }
            case 9: {
                MainActivity.resetOverlaysDefault(mainActivity, 2);
                return;
            }
            case 10: {
                // The keep-visible flag is released only when auto-hide is switched on; otherwise
                // the flag is left as it is.
                if (mainActivity.autoHideEnabled) {
                    mainActivity.keepControlsVisible = false;
                }
                return;
            }
            case 11: {
                SyncResponse response = mainActivity.syncResponse;

                // With no sync response, auto-show is on by default.
                boolean autoBar = response != null ? response.autoBar : true;

                if (!autoBar) {
                    return;
                }

                View overlay = mainActivity.controlsContainer;
                if (overlay == null) {
                    // An unbound controlsContainer just ends this action, unlike the overlays
                    // below, which throw when unbound.
                    return;
                }

                // The keep-visible flag is cleared before the visibility checks, so it drops even
                // when the controls end up not being shown.
                mainActivity.keepControlsVisible = false;
                if (overlay.getVisibility() == View.VISIBLE) {
                    return;
                }

                // Controls are shown only if none of these is visible: the update, exit or QR
                // overlays, the channel list, or the channel-info, settings, activity-check or
                // parental-PIN dialogs. The first visible one ends the action.
                View updateOverlay = mainActivity.updateOverlay;
                if (updateOverlay == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("updateOverlay");
                    throw null;
                }

                if (updateOverlay.getVisibility() == View.VISIBLE) {
                    return;
                }

                View exitOverlay = mainActivity.exitOverlay;
                if (exitOverlay == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exitOverlay");
                    throw null;
                }

                if (exitOverlay.getVisibility() == View.VISIBLE) {
                    return;
                }

                View qrOverlay = mainActivity.qrOverlay;
                if (qrOverlay == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("qrOverlay");
                    throw null;
                }

                if (qrOverlay.getVisibility() == View.VISIBLE) {
                    return;
                }

                View channelList = mainActivity.channelListContainer;
                if (channelList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelListContainer");
                    throw null;
                }

                if (channelList.getVisibility() == View.VISIBLE) {
                    return;
                }

                Dialog dialog = mainActivity.channelInfoDialog;
                if (dialog != null && dialog.isShowing()) {
                    return;
                }

                dialog = mainActivity.settingsDialog;
                if (dialog != null && dialog.isShowing()) {
                    return;
                }

                dialog = mainActivity.activityCheckDialog;
                if (dialog != null && dialog.isShowing()) {
                    return;
                }

                dialog = mainActivity.parentalPinDialog;
                if (dialog == null || !dialog.isShowing()) {
                    mainActivity.showControls(null);
                }
                return;
            }
            case 12: {
                mainActivity.hideControls();
                return;
            }
            case 13: {
                mainActivity.runDeferredAction();
                return;
            }
            default: {
                // Nothing is stopped or shown once the activity is finishing or destroyed.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }

                Player player = mainActivity.player;
                if (player != null) {
                    player.stop();
                }

                // Marks playback inactive and switches the toggle icon to play before the dialog
                // opens.
                mainActivity.playbackActive = false;

                ImageView playIcon = mainActivity.playPauseIcon;
                if (playIcon != null) {
                    playIcon.setImageResource(R.drawable.ic_play);
                }

                // Inflated with a null parent because AlertDialog.Builder.setView places the view
                // inside the dialog's own layout.
                View dialog_container = mainActivity.getLayoutInflater().inflate(R.layout.dialog_activity_check, null);

                TextView leftButton = (TextView)dialog_container.findViewById(R.id.activityCheckButton);
                mainActivity.activityCheckButton = leftButton;

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity).setView(dialog_container);
                // Cancelable, so the back key can dismiss the dialog, which then fires the dismiss
                // listener set below.
                builder.setCancelable(true);

                // The dialog is stored on the activity, which lets the auto-show branch see it
                // through isShowing and keep the controls hidden while it is open.
                mainActivity.activityCheckDialog = builder.create();

                leftButton.setOnClickListener(new MainButtonClickListener(mainActivity, 3));

                Dialog dialog = mainActivity.activityCheckDialog;
                if (dialog != null) {
                    dialog.setOnDismissListener(new DialogDismissListener(mainActivity, 1));
                }

                dialog_container.setOnClickListener(new MainButtonClickListener(mainActivity, 4));

                dialog = mainActivity.activityCheckDialog;
                if (dialog != null) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawableResource(17170445);
                    }
                }

                dialog = mainActivity.activityCheckDialog;
                if (dialog != null) {
                    dialog.show();
                }

                mainActivity.focusPanel("activity_check");

                dialog = mainActivity.activityCheckDialog;
                if (dialog != null) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        View decorView = window.getDecorView();
                        if (decorView != null) {
                            // Posted to the decor view 100 ms after show(), by which time the
                            // dialog window is attached.
                            decorView.postDelayed(new DeferredAction(3, leftButton), 100L);
                        }
                    }
                }

                dialog = mainActivity.activityCheckDialog;
                if (dialog != null) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // Width is 70% of the screen, for example 1344 px on a 1920 px wide
                        // display. The -2 is WRAP_CONTENT for the height.
                        window.setLayout((int) ((double) mainActivity.getResources().getDisplayMetrics().widthPixels * 0.7), -2);
                    }
                }
                return;
            }
        }
    }
}
