/*
 * Turns vertical drags on a view into one-step channel changes on the activity. The start position
 * and the swipe flag live in Ref holders passed in, so their state is shared with the creating
 * code and persists between touch events.
 */
package app.sync;

import android.view.MotionEvent;
import android.view.View;

import com.valnevio.flex.MainActivity;

import kotlin.jvm.internal.Ref;

public final class SwipeTouchListener implements View.OnTouchListener {
    public SwipeTouchListener(Ref.FloatRef startY, Ref.BooleanRef isSwiping, MainActivity mainActivity) {
        this.startY = startY;
        this.isSwiping = isSwiping;
        this.activity = mainActivity;
    }
    public final Ref.FloatRef startY;
    public final Ref.BooleanRef isSwiping;
    public final MainActivity activity;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Ref.FloatRef startY = this.startY;
        S2.e.e(startY, "$startY");
        Ref.BooleanRef isSwiping = this.isSwiping;
        S2.e.e(isSwiping, "$isSwiping");
        MainActivity mainActivity = this.activity;
        S2.e.e(mainActivity, "this$0");
        int action = motionEvent.getAction();
        // Action codes follow MotionEvent: 0 is down, 1 up, 2 move. Down records the start point
        // and returns false, so the view still receives the touch.
        if (action == 0) {
            startY.element = motionEvent.getY();
            isSwiping.element = false;
            return false;
        }
        if (action != 1) {
            if (action != 2) {
                return false;
            }
            // A vertical move of more than 50px switches to the neighbouring channel
            float deltaY = motionEvent.getY() - startY.element;
            if (Math.abs(deltaY) > 50.0f) {
                isSwiping.element = true;
                // A downward drag (positive delta) selects the previous channel, and an upward
                // drag selects the next. The baseline resets after each step, so a 120px downward
                // drag steps back twice: once after 50px and again after about 100px.
                if (deltaY > 0.0f) {
                    int index = mainActivity.selectedChannelIndex;
                    if (index > 0) {
                        mainActivity.selectedChannelIndex = index - 1;
                        mainActivity.updateChannelSelection();
                        mainActivity.onChannelSelectionChanged();
                        startY.element = motionEvent.getY();
                    }
                } else if (mainActivity.selectedChannelIndex < mainActivity.channels.size() - 1) {
                    mainActivity.selectedChannelIndex++;
                    mainActivity.updateChannelSelection();
                    mainActivity.onChannelSelectionChanged();
                    startY.element = motionEvent.getY();
                }
                return true;
            }
        } else if (isSwiping.element) {
            // Up is consumed only after a swipe, so a plain tap still reaches the view's click
            // handling.
            return true;
        }
        return false;
    }
}
