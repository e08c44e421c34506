/*
 * Selects a channel in a chain of three modes of one Runnable, chosen by switching_field. Any mode
 * other than 0 or 1 posts mode 0 on btnPlayPause. Mode 0 clears focus and then posts mode 1 after
 * a delay. Mode 1 focuses a clamped or default channel position.
 */
package app.sync;

import android.view.View;

import com.valnevio.flex.MainActivity;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class ChannelSelectRunnable implements Runnable {
    public final int switching_field;
    public final MainActivity activity;
    public final Integer channelIndex;

    public ChannelSelectRunnable(MainActivity mainActivity, Integer num, int i) {
        this.switching_field = i;
        this.activity = mainActivity;
        this.channelIndex = num;
    }

    @Override
    public final void run() {
        Integer num = this.channelIndex;
        MainActivity mainActivity = this.activity;
        switch (this.switching_field) {
            case 0:
                View currentFocus = mainActivity.getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
                // The delay is 600 ms while longRestoreDelay is set and 250 ms otherwise.
                long delay = mainActivity.longRestoreDelay ? 600L : 250L;
                View view = mainActivity.btnPlayPause;
                // Unlike the default branch, this one does not check btnPlayPause for null.
                view.postDelayed(new ChannelSelectRunnable(mainActivity, num, 1), delay);
                return;
            case 1:
                ArrayList list = mainActivity.getCurrentChannels();
                int position;
                if (num != null) {
                    int intValue = num;
                    int lastIndex = CollectionsKt.getLastIndex(list);
                    // Clamps the requested index into the list. For example, 12 with five channels
                    // (last index 4) gives 4, and -3 gives 0. An empty list has a last index of
                    // -1, which is raised to 0, so the result is 0.
                    position = RangesKt.coerceIn(intValue, 0, lastIndex < 0 ? 0 : lastIndex);
                } else {
                    // With no index requested, the position comes from findDefaultIndex on the
                    // current list.
                    position = MainActivity.findDefaultIndex(list);
                }
                mainActivity.focusChannel(position);
                // The flag is cleared after one use, so later selections use the 250 ms delay.
                mainActivity.longRestoreDelay = false;
                return;
            default:
                View view2 = mainActivity.btnPlayPause;
                if (view2 != null) {
                    view2.post(new ChannelSelectRunnable(mainActivity, num, 0));
                }
                return;
        }
    }
}
