/*
 * Sends a row click to one of two adapters, chosen by kind. Kind 0 toggles the blocked state of
 * the channel at the row's position; any other kind picks that option in the settings dialog,
 * unless it is already selected, and closes the dialog.
 */
package app.sync;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.settings.OptionListAdapter;
import app.settings.SettingsDialogController;

public final class ItemClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final int kind;

    public ItemClickListener(RecyclerView.Adapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ChannelAdapter channelAdapter = (ChannelAdapter) this.adapter;
                S2.e.e(channelAdapter, "this$0");
                channelAdapter.toggleBlocked(this.position);
                break;
            default:
                OptionListAdapter optionAdapter = (OptionListAdapter) this.adapter;
                int selected = optionAdapter.selectedIndex;
                int position = this.position;
                SettingsDialogController settingsDialogController = optionAdapter.controller;
                // Clicking the option that is already selected skips selectOption but still closes
                // the dialog; with selectedIndex 2, clicking row 2 only dismisses.
                if (position != selected) {
                    SettingsDialogController.selectOption(settingsDialogController, optionAdapter.options[position]);
                }
                settingsDialogController.dialog.dismiss();
                break;
        }
    }
}
