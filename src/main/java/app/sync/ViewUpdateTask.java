/*
 * Runnable that performs one of three deferred UI actions, chosen by taskType, which each
 * constructor fixes. Type 0 plays a channel if it is still active, type 1 hands a view and a value
 * to a BottomSheetBehavior, and type 2 applies a typeface and style to a TextView.
 */
package app.sync;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;

public final class ViewUpdateTask implements Runnable {
    public final int taskType;
    /**
     * Typed KeyEvent.Callback because both Activity and View implement it, so one field can hold
     * either the activity or a view.
     */
    public final KeyEvent.Callback target;
    public final Object payload;
    public final int value;

    public ViewUpdateTask(MainActivity activity, int position, Channel channel) {
        this.taskType = 0;
        this.target = activity;
        this.value = position;
        this.payload = channel;
    }

    public ViewUpdateTask(TextView textView, Typeface tf, int style) {
        this.taskType = 2;
        this.target = textView;
        this.payload = tf;
        this.value = style;
    }

    public ViewUpdateTask(BottomSheetBehavior behavior, View controlsLayout, int i) {
        this.taskType = 1;
        this.payload = behavior;
        this.target = controlsLayout;
        this.value = i;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                MainActivity activity = (MainActivity) target;
                // The pending reference is cleared before the index check, so it is cleared even
                // when the channel is no longer active and nothing plays.
                activity.pendingChannelTask = null;
                if (activity.isActiveIndex(value)) {
                    activity.playChannel((Channel) payload, value);
                    return;
                }
                return;
            case 1:
                BottomSheetBehavior behavior = (BottomSheetBehavior) payload;
                behavior.E((View)target, value, false);
                return;
            // Any taskType other than 0 or 1 reaches this branch, and only the TextView
            // constructor sets such a value.
            default:
                Typeface tf = (Typeface) payload;
                int style = value;
                ((TextView)target).setTypeface(tf, style);
                return;
        }
    }
}
