/*
 * Connects one on-screen PIN key to the panel.
 */
package app.sync;

import android.view.View;

/**
 * On-screen PIN key: enters its digit, like a number key on the remote (handlePinKey).
 */
public final class DigitClickListener implements View.OnClickListener {
    public final ParentalControlPanel panel;
    public final char digit;

    public DigitClickListener(ParentalControlPanel parentalControlPanel, char c) {
        this.panel = parentalControlPanel;
        this.digit = c;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The controls come first, so the auto-hide countdown restarts before the digit is
        // handled.
        this.panel.host.showControls();
        this.panel.onPinDigit(this.digit);
    }
}
