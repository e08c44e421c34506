/*
 * Runs when a dialog is dismissed. If it was opened from the QR screen, the QR overlay is shown
 * again, focus is set to the "qr" area, and focus is moved to one of its buttons 100 ms later.
 * Every path ends by clearing the activity's three active-dialog fields.
 */
package app.sync;

import android.content.DialogInterface;
import android.view.View;

import com.valnevio.flex.MainActivity;

public final class QrDismissListener implements DialogInterface.OnDismissListener {
    public final boolean returnToQr;
    public final MainActivity activity;

    public QrDismissListener(boolean returnToQr, MainActivity mainActivity) {
        this.returnToQr = returnToQr;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        boolean returnToQr = this.returnToQr;
        MainActivity activity = this.activity;
        S2.e.e(activity, "this$0");
        // Without returnToQr, only the active-dialog fields are cleared.
        if (returnToQr) {
            View view = activity.qrOverlay;
            if (view == null) {
                S2.e.h("qrOverlay");
                throw null;
            }
            view.setVisibility(View.VISIBLE);
            activity.setFocusArea("qr");
            // Focus goes to the disconnect-all button only when there is at least one active
            // session and that button is visible; otherwise it goes to the close button.
            if (activity.activeSessionCount > 0) {
                View view2 = activity.btnDisconnectAll;
                if (view2 == null) {
                    S2.e.h("btnDisconnectAll");
                    throw null;
                }
                if (view2.getVisibility() == View.VISIBLE) {
                    View view3 = activity.btnDisconnectAll;
                    if (view3 != null) {
                        // The delay lets the overlay become visible before UiTask 22 runs. This
                        // path returns early, so the fields are cleared here as well.
                        view3.postDelayed(new UiTask(activity, 22), 100L);
                        activity.activeDialog = null;
                        activity.activeDialogPositive = null;
                        activity.activeDialogNegative = null;
                        return;
                    } else {
                        S2.e.h("btnDisconnectAll");
                        throw null;
                    }
                }
            }
            View view4 = activity.btnCloseQr;
            if (view4 == null) {
                S2.e.h("btnCloseQr");
                throw null;
            }
            view4.postDelayed(new UiTask(activity, 23), 100L);
        }
        activity.activeDialog = null;
        activity.activeDialogPositive = null;
        activity.activeDialogNegative = null;
    }
}
