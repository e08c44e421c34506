/*
 * Routes one shared click callback to ten branches chosen by the integer given at construction,
 * casting the stored target to whatever type that branch expects. The branches dismiss a dialog,
 * apply adjusted parameters through a controller's player object and close its popup, pick between
 * two popups by adapter position, start one of two animators, clear a text field, or toggle
 * password masking. The id and target never change after construction, so each instance always
 * runs the same branch. A target of the wrong type fails with a ClassCastException when the click
 * arrives.
 */
package app.sync;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnevio.flex.MainActivity;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 8 have their own cases, and any other value falls
     * through to the password toggle.
     */
    public final int id;
    /**
     * Object the branch acts on; its expected runtime type depends on id.
     */
    public final Object target;

    public ClickDispatcher(int id, Object obj) {
        this.id = id;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.id) {
            case 0:
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) obj;
                S2.e.e(dialog, "$dialog");
                dialog.dismiss();
                return;
            case 1:
                ((com.google.android.material.datepicker.o_2) obj).D();
                throw null;
            case 2:
                k1.r_2.a((k1.r_2) obj);
                return;
            case 3:
                k1.r_2 settingsDialogController = ((k1.e) obj).c;
                f0.Y_2 host = settingsDialogController.m0;
                // Nothing changes unless the controller's m0 is set and its c(29) check passes;
                // otherwise the click is ignored and the popup stays open.
                if (host != null && ((B1.h_2) host).c(29)) {
                    y0.i parameters = ((m0.C_2) settingsDialogController.m0).E();
                    f0.Y_2 player = settingsDialogController.m0;
                    int sdkLevel = i0.x_2.a;
                    parameters.getClass();
                    // A builder is seeded from the current parameters, and the result reaches the
                    // player only through R. The label slot k.b[1] is then refreshed from a string
                    // resource before the popup closes.
                    y0.h_2 builder = new y0.h_2(parameters);
                    builder.a(1);
                    builder.h(1);
                    ((m0.C_2) player).R(builder.d());
                    String string = settingsDialogController.getResources().getString(2131820644);
                    settingsDialogController.k.b[1] = string;
                    settingsDialogController.p.dismiss();
                    return;
                }
                return;
            case 4:
                int adapterPosition = ((k1.j) obj).getAdapterPosition();
                k1.r_2 popupController = ((k1.j) obj).d;
                View anchor = popupController.E_3;
                // Position 0 opens popup l and position 1 opens popup n, both anchored at E_3; any
                // other row only closes p.
                if (adapterPosition == 0) {
                    // getClass() here only forces a NullPointerException when anchor is null,
                    // before anchor is passed on.
                    anchor.getClass();
                    popupController.e(popupController.l, anchor);
                    return;
                } else if (adapterPosition == 1) {
                    anchor.getClass();
                    popupController.e(popupController.n, anchor);
                    return;
                } else {
                    popupController.p.dismiss();
                    return;
                }
            case 5:
                k1.r_2 trackController = ((k1.m_2) obj).c;
                f0.Y_2 trackHost = trackController.m0;
                // Same guard as case 3. Here a(3) is applied and field v is set to -3, and no
                // label is updated before the popup closes.
                if (trackHost != null && ((B1.h_2) trackHost).c(29)) {
                    y0.i trackParameters = ((m0.C_2) trackController.m0).E();
                    f0.Y_2 trackPlayer = trackController.m0;
                    trackParameters.getClass();
                    y0.h_2 trackBuilder = new y0.h_2(trackParameters);
                    trackBuilder.a(3);
                    trackBuilder.v = -3;
                    ((m0.C_2) trackPlayer).R(trackBuilder.d());
                    trackController.p.dismiss();
                    return;
                }
                return;
            case 6:
                k1.w_2 animationController = (k1.w_2) obj;
                // g() runs on every click. Only the two matching view ids go on to start animator
                // q or r.
                animationController.g();
                if (view.getId() == 2131362058) {
                    animationController.q.start();
                    return;
                } else {
                    if (view.getId() == 2131362057) {
                        animationController.r.start();
                        return;
                    }
                    return;
                }
            case 7:
                q2.d_2 searchFieldController = (q2.d_2) obj;
                EditText editText = searchFieldController.i;
                // When i is null the click does nothing, not even q(). A null Editable skips the
                // clear but still calls q().
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    searchFieldController.q();
                    return;
                }
                return;
            case 8:
                ((q2.j) obj).u();
                return;
            default:
                q2.t_2 passwordFieldController = (q2.t_2) obj;
                TextView textView = passwordFieldController.f;
                if (textView != null) {
                    // The caret position is read before the transformation is swapped and put back
                    // afterwards, so toggling keeps the caret where it was. A value of -1 means
                    // there is no selection, and nothing is restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView field = passwordFieldController.f;
                    // Masked text is unmasked, and any other state, including no transformation at
                    // all, becomes masked, so repeated clicks alternate.
                    if (field != null && (field.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordFieldController.f.setTransformationMethod(null);
                    } else {
                        passwordFieldController.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordFieldController.f.setSelection(selectionEnd);
                    }
                    passwordFieldController.q();
                    return;
                }
                return;
        }
    }
}
