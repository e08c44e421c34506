/*
 * Key listener with two modes chosen by switching_field. Mode 0 dismisses an AlertDialog on back
 * key down. Any other mode moves focus to a RecyclerView on D-pad down. Only key-down events with
 * the matching key are consumed.
 */
package app.sync;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

public final class FocusKeyListener implements View.OnKeyListener {
    public final int switching_field;
    public final KeyEvent.Callback target;

    public FocusKeyListener(KeyEvent.Callback target, int i) {
        this.switching_field = i;
        this.target = target;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (this.switching_field) {
            case 0:
                AlertDialog dialog = (AlertDialog) this.target;
                // Action 0 is ACTION_DOWN and code 4 is KEYCODE_BACK.
                if (keyEvent.getAction() != 0 || keyCode != 4) {
                    return false;
                }
                dialog.dismiss();
                return true;
            default:
                // Code 20 is KEYCODE_DPAD_DOWN. The target must be a RecyclerView in this mode, or
                // the cast throws.
                if (keyEvent.getAction() != 0 || keyCode != 20) {
                    return false;
                }
                ((RecyclerView) this.target).requestFocus();
                return true;
        }
    }
}
