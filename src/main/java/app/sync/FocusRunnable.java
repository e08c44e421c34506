/*
 * Fixes keyboard focus for the parental-control panel; posted as a task so it runs on a later pass
 * of the UI thread. The unlock variant focuses the unlock button, makes every control button
 * focusable again, and moves focus back to the player controls once the unlock button is no longer
 * active. The other variant focuses the channel row at the panel's channelIndex, if that row
 * currently has a view.
 */
package app.sync;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnevio.flex.MainActivity;

import java.util.ArrayList;

public final class FocusRunnable implements Runnable {
    public final ParentalControlPanel panel;
    public final int kind;

    public FocusRunnable(ParentalControlPanel parentalControlPanel, int i) {
        this.kind = i;
        this.panel = parentalControlPanel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ParentalControlPanel parentalControlPanel = this.panel;
        switch (this.kind) {
            case 0:
                S2.e.e(parentalControlPanel, "this$0");
                // This branch runs only for kind 0; every other kind takes the row-focus branch.
                TextView textView = parentalControlPanel.btnUnlock;
                if (textView == null) {
                    S2.e.h("btnUnlock");
                    throw null;
                }
                // requestFocus returns false when the view cannot take focus in the current mode;
                // requestFocusFromTouch then leaves touch mode and tries again.
                if (!textView.requestFocus()) {
                    TextView textView2 = parentalControlPanel.btnUnlock;
                    if (textView2 == null) {
                        S2.e.h("btnUnlock");
                        throw null;
                    }
                    textView2.requestFocusFromTouch();
                }
                TextView textView3 = parentalControlPanel.btnUnlock;
                if (textView3 == null) {
                    S2.e.h("btnUnlock");
                    throw null;
                }
                // The unlock button is marked selected whichever of the two focus calls succeeded.
                textView3.setSelected(true);
                ActivityActions activityActions = parentalControlPanel.host;
                activityActions.getClass();
                MainActivity mainActivity = activityActions.activity;
                ArrayList<ImageButton> controlButtons = mainActivity.getControlButtons();
                int size = controlButtons.size();
                int index = 0;
                // Every control button is made focusable again, so restoreControlsFocus below has
                // targets to focus.
                while (index < size) {
                    ImageButton imageButton = controlButtons.get(index);
                    index++;
                    imageButton.setFocusable(true);
                }
                ParentalControlPanel parentalControlPanel2 = mainActivity.parentalDelegate;
                // Focus returns to the controls only when the unlock button is no longer active.
                if (parentalControlPanel2 != null && !parentalControlPanel2.isUnlockButtonActive()) {
                    mainActivity.setFocusArea("controls");
                    mainActivity.restoreControlsFocus();
                    return;
                }
                return;
            default:
                S2.e.e(parentalControlPanel, "this$0");
                RecyclerView recyclerView = parentalControlPanel.channelsRecycler;
                if (recyclerView == null) {
                    S2.e.h("channelsRecycler");
                    throw null;
                }
                // This returns null when the row at channelIndex is not bound, for example when it
                // has been scrolled off screen.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(parentalControlPanel.channelIndex);
                View view = viewHolder != null ? viewHolder.itemView : null;
                if (view != null) {
                    view.requestFocus();
                    return;
                }
                RecyclerView recyclerView2 = parentalControlPanel.channelsRecycler;
                if (recyclerView2 == null) {
                    S2.e.h("channelsRecycler");
                    throw null;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
                // Second lookup through the layout manager; if it also finds no view, focus stays
                // where it is.
                View positionView = layoutManager != null ? layoutManager.findViewByPosition(parentalControlPanel.channelIndex) : null;
                if (positionView != null) {
                    positionView.requestFocus();
                    return;
                }
                return;
        }
    }
}
