/*
 * Runs one of two UI updates on the thread it is posted to. The activity variant writes a message
 * into the connection overlay, tints its icon by the flag, shows the overlay and schedules UiTask
 * 20 five seconds later. The player variant applies one mpv property change (pause,
 * paused-for-cache or eof-reached) to MpvPlayer's stopped, buffering and ended flags, and tells
 * the player's listener to reset, switch channel or update the play/pause icon. Each constructor
 * fixes the variant.
 */
package app.sync;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.parental.ParentalControl;
import app.player.MpvPlayer;

import com.valnevio.flex.MainActivity;
import com.valnevio.flex.R;

public final class EventRunnable implements Runnable {
    public final Object target;
    public final String text;
    public final boolean value;
    public final int kind;

    /**
     * This variant always shows the fixed connected message with value true, so the icon takes the
     * color used for true.
     */
    public EventRunnable(MainActivity mainActivity) {
        this.kind = 0;
        this.target = mainActivity;
        this.text = "Control Remoto Web Conectado ✅";
        this.value = true;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean value = this.value;
        Object target = this.target;
        String text = this.text;
        int i = this.kind;
        // Tint used when value is false; the value-true branch replaces it.
        int color = -26624;
        switch (i) {
            case 0:
                MainActivity activity = (MainActivity) target;
                S2.e.e(activity, "this$0");
                S2.e.e(text, "$message");
                TextView textView = activity.connectionMessageText;
                if (textView != null) {
                    textView.setText(text);
                    View view = activity.connectionOverlay;
                    if (view == null) {
                        S2.e.h("connectionOverlay");
                        throw null;
                    }
                    ImageView imageView = (ImageView) view.findViewById(R.id.connectionIcon);
                    if (imageView != null) {
                        if (value) {
                            color = -11751600;
                        }
                        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                    View view2 = activity.connectionOverlay;
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                        Handler handler = activity.overlayHandler;
                        // Every callback and message pending on overlayHandler is dropped first,
                        // so an earlier scheduled task cannot cut this message short; it then
                        // stays up for 5000 ms from the latest call.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new UiTask(activity, 20), 5000L);
                        break;
                    } else {
                        S2.e.h("connectionOverlay");
                        throw null;
                    }
                } else {
                    S2.e.h("connectionMessageText");
                    throw null;
                }
            default:
                S2.e.e(text, "$property");
                MpvPlayer player = (MpvPlayer) target;
                S2.e.e(player, "this$0");
                // The property is matched by string hash, then confirmed with equals; any other
                // property name changes nothing.
                int hashCode = text.hashCode();
                if (hashCode != 106440182) {
                    if (hashCode != 1029320607) {
                        if (hashCode == 1079051649 && text.equals("eof-reached")) {
                            // eof-reached false only clears ended. When true, the player either
                            // resumes after a stall if autoRetry is set, or asks the listener to
                            // switch to the current channel.
                            if (!value) {
                                player.ended = false;
                                break;
                            } else if (player.autoRetry) {
                                player.ended = true;
                                player.resumeAfterStall();
                                break;
                            } else {
                                player.ended = true;
                                ParentalControl parentalControl = player.listener;
                                if (parentalControl != null) {
                                    parentalControl.switchToCurrentChannel();
                                    break;
                                }
                            }
                        }
                    } else if (text.equals("paused-for-cache")) {
                        // buffering always mirrors the property. Entering buffering marks the
                        // listener's source activity as buffering and records when it started.
                        player.buffering = value;
                        if (value) {
                            ParentalControl parentalControl2 = player.listener;
                            if (parentalControl2 != null) {
                                // The listener's source must be a MainActivity, or this cast
                                // fails.
                                MainActivity mainActivity = (MainActivity) parentalControl2.source;
                                mainActivity.isBuffering = true;
                                System.currentTimeMillis();
                                mainActivity.bufferingStartedAt = System.currentTimeMillis();
                            }
                        } else if (player.fileLoaded && !player.stopped) {
                            ParentalControl parentalControl3 = player.listener;
                            if (parentalControl3 != null) {
                                parentalControl3.resetPlayback();
                                break;
                            }
                        }
                    }
                } else if (text.equals("pause")) {
                    // stopped mirrors the pause property. The icon is refreshed from
                    // isReadyToPlay, and unpausing with a file loaded also resets playback.
                    player.stopped = value;
                    ParentalControl parentalControl4 = player.listener;
                    if (parentalControl4 != null) {
                        parentalControl4.updatePlayPauseIcon(player.isReadyToPlay());
                    }
                    if (!value && player.fileLoaded) {
                        ParentalControl parentalControl5 = player.listener;
                        if (parentalControl5 != null) {
                            parentalControl5.resetPlayback();
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Player variant: property is the mpv property name and value its new boolean state.
     */
    public EventRunnable(String property, MpvPlayer mpvPlayer, boolean value) {
        this.kind = 1;
        this.text = property;
        this.target = mpvPlayer;
        this.value = value;
    }
}
