/*
 * Runs one of three deferred actions, chosen by switching_field, on an untyped target. Mode 0
 * passes flag to MainActivity.updateControls. Mode 1 shows the soft keyboard for a View. Any other
 * mode sets the skip-silence flag on a session's player controller and notifies its listeners only
 * when the value changes. The target is cast per mode, so a target of the wrong type throws
 * ClassCastException when run.
 */
package app.sync;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.valnevio.flex.MainActivity;

import compat.InsetsControl;
import compat.InsetsLookup;
import player.FlagEvent;
import player.PlayerController;
import playback.PlayerSession;
import support.Services;

public final class DeferredActionRunnable implements Runnable {
    public final int switching_field;
    public final Object target;
    public final boolean flag;

    /**
     * This constructor always picks mode 1 with flag false, so its run goes straight to
     * InputMethodManager.showSoftInput.
     */
    public DeferredActionRunnable(View view) {
        this.switching_field = 1;
        this.target = view;
        this.flag = false;
    }

    public DeferredActionRunnable(Object obj, boolean z, int i) {
        this.switching_field = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final void run() {
        boolean flag = this.flag;
        Object target = this.target;
        switch (this.switching_field) {
            case 0:
                ((MainActivity) target).updateControls(flag);
                return;
            case 1:
                View view = (View) target;
                // Only when flag is true does the code first try to show the keyboard through an
                // insets controller.
                if (flag) {
                    InsetsControl controller;
                    // Below API 30 the controller is built from the hosting activity's window.
                    // From API 30 on it is looked up for the view.
                    if (Build.VERSION.SDK_INT < 30) {
                        // walk the context chain up to the hosting activity's window
                        Context context = view.getContext();
                        while (true) {
                            if (context instanceof ContextWrapper) {
                                // Wrappers that are not an Activity are unwrapped through their
                                // base context. A context that is not a ContextWrapper, or an
                                // Activity with a null window, ends the loop with no controller.
                                if (!(context instanceof Activity)) {
                                    context = ((ContextWrapper) context).getBaseContext();
                                    continue;
                                }
                                Window window = ((Activity) context).getWindow();
                                if (window != null) {
                                    controller = new InsetsControl(window, view);
                                    break;
                                }
                            }
                            controller = null;
                            break;
                        }
                    } else {
                        controller = InsetsLookup.forView(view);
                    }
                    if (controller != null) {
                        controller.impl.showIme();
                        // Returning here keeps showSoftInput from also being called once the
                        // controller has shown the keyboard.
                        return;
                    }
                }
                // This is the fallback when flag is false or no controller was found. The value 1
                // is InputMethodManager.SHOW_IMPLICIT.
                Services.get(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                return;
            default:
                PlayerSession session = (PlayerSession) target;
                PlayerController playerController = session.owner.controller;
                // When the flag already matches, no event is sent. A change stores the new value
                // and then sends event 23 with a FlagEvent carrying it.
                if (playerController.skipSilenceEnabled != flag) {
                    playerController.skipSilenceEnabled = flag;
                    FlagEvent event = new FlagEvent(1, flag);
                    playerController.listeners.sendEvent(23, event);
                }
                return;
        }
    }
}
