/*
 * Reports a view to MainActivity.setFocusedControl whenever it gains focus; losing focus does
 * nothing, so the activity keeps the last view that gained focus.
 */
package app.sync;

import android.view.View;

import com.valnevio.flex.MainActivity;

public final class ViewFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;
    /**
     * Each variant runs the same code, so this value does not change what the listener does.
     */
    public final int variant;

    public ViewFocusListener(MainActivity mainActivity, int i) {
        this.variant = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        MainActivity activity = this.activity;
        switch (this.variant) {
            case 0: {
                S2.e.e(activity, "this$0");
                // Only a focus gain is reported; the view passed in is the one that just gained
                // focus.
                if (hasFocus) {
                    S2.e.b(view);
                    activity.setFocusedControl(view);
                    break;
                }
                break;
            }
            case 1: {
                S2.e.e(activity, "this$0");
                if (hasFocus) {
                    S2.e.b(view);
                    activity.setFocusedControl(view);
                    break;
                }
                break;
            }
            case 2: {
                S2.e.e(activity, "this$0");
                if (hasFocus) {
                    S2.e.b(view);
                    activity.setFocusedControl(view);
                    break;
                }
                break;
            }
            case 3: {
                S2.e.e(activity, "this$0");
                if (hasFocus) {
                    S2.e.b(view);
                    activity.setFocusedControl(view);
                    break;
                }
                break;
            }
            case 4: {
                S2.e.e(activity, "this$0");
                if (hasFocus) {
                    S2.e.b(view);
                    activity.setFocusedControl(view);
                    break;
                }
                break;
            }
            case 5: {
                S2.e.e(activity, "this$0");
                if (hasFocus) {
                    S2.e.b(view);
                    activity.setFocusedControl(view);
                    break;
                }
                break;
            }
            default: {
                S2.e.e(activity, "this$0");
                if (hasFocus) {
                    S2.e.b(view);
                    activity.setFocusedControl(view);
                    break;
                }
                break;
            }
        }
    }
}
