/*
 * Dismisses the given AlertDialog when the back key goes down and consumes that event. Every other
 * key event is left unhandled.
 */
package app.sync;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

public final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    public final AlertDialog dialog;

    public DialogBackKeyListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean handled;
        AlertDialog alertDialog = this.dialog;
        // Action 0 is KeyEvent.ACTION_DOWN and key code 4 is KEYCODE_BACK. The matching key-up is
        // therefore not consumed, and it returns false.
        if (keyEvent.getAction() != 0 || keyCode != 4) {
            handled = false;
        } else {
            alertDialog.dismiss();
            handled = true;
        }
        return handled;
    }
}
