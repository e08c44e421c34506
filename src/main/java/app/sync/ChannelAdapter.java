/*
 * Lists channels for editing the blocked set. Each row shows the channel's number, name and logo,
 * plus a checkbox that is checked when the channel id is in draftBlockedIds. A row click goes
 * through ItemClickListener kind 0 to toggleBlocked, which edits the shared set, rebinds that row
 * and calls changeListener. The row at selectedPosition is drawn bold and marked selected.
 */
package app.sync;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DeferredAction;

import com.valnevio.flex.Channel;
import com.valnevio.flex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class ChannelAdapter extends RecyclerView.Adapter {
    public final List<Channel> channels;
    /**
     * Held by reference, not copied; ControlsClickListener clears and refills this same set, and
     * changes are not stored until the caller saves them.
     */
    public final Set<String> draftBlockedIds;
    /**
     * Set to NoopResult.EMPTY in the constructor and called after each toggle and bulk change.
     */
    public final Function0 changeListener;
    /**
     * -1 marks no selected row; onBindViewHolder highlights only the row whose position equals
     * this value.
     */
    public int selectedPosition;

    public ChannelAdapter(ArrayList arrayList, Set set) {
        super();
        NoopResult onChanged = NoopResult.EMPTY;
        S2.e.e(set, "draftBlockedIds");
        this.channels = arrayList;
        this.draftBlockedIds = set;
        this.changeListener = onChanged;
        this.selectedPosition = -1;
    }

    /**
     * Out-of-range positions are ignored; with 5 channels, position 5 or -1 changes nothing and
     * calls no listener.
     */
    public final void toggleBlocked(int position) {
        if (position >= 0) {
            List<Channel> list = this.channels;
            if (position < list.size()) {
                String id = list.get(position).getId();
                Set<String> set = this.draftBlockedIds;
                // Flips membership: an id already in the set is removed, otherwise it is added, so
                // two clicks restore the state.
                if (set.contains(id)) {
                    set.remove(id);
                } else {
                    set.add(id);
                }
                // Only this row is rebound, so only its checkbox is redrawn from the set.
                notifyItemChanged(position);
                this.changeListener.invoke();
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.channels.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ChannelViewHolder viewHolder2 = (ChannelViewHolder) viewHolder;
        S2.e.e(viewHolder2, "holder");
        Channel channel = this.channels.get(i);
        String numero = channel.getNumero();
        TextView textView = viewHolder2.numberText;
        textView.setText(numero);
        String nombre = channel.getNombre();
        TextView textView2 = viewHolder2.nameText;
        textView2.setText(nombre);
        CheckBox checkBox = viewHolder2.checkBox;
        // The checked state is read from the set at every bind, so a reused holder never keeps
        // another channel's checkbox.
        checkBox.setChecked(this.draftBlockedIds.contains(channel.getId()));
        boolean selected = this.selectedPosition == i;
        String logo = channel.getLogo();
        ImageView logoImage = viewHolder2.logoImage;
        // A null or empty logo skips Glide and shows the placeholder; otherwise Glide shows the
        // same placeholder while loading and on error.
        if (logo == null || logo.length() == 0) {
            logoImage.setImageResource(R.drawable.channel_logo_placeholder);
        } else {
            Context context = logoImage.getContext();
            com.bumptech.glide.RequestBuilder<?> request = com.bumptech.glide.Glide.with(context)
                    .load(channel.getLogo()).placeholder(R.drawable.channel_logo_placeholder).error(R.drawable.channel_logo_placeholder);
            request.getClass();
            request.fitCenter().into(logoImage);
        }
        // A new listener is attached at each bind so that it captures the current position i.
        viewHolder2.itemView.setOnClickListener(new ItemClickListener(this, i, 0));
        viewHolder2.itemView.setSelected(selected);
        viewHolder2.itemView.setActivated(selected);
        if (selected) {
            // Holders are reused, so non-selected rows
            // must be reset explicitly.
            textView2.setTypeface(null, Typeface.BOLD);
            // DeferredAction kind 5 is posted to the row view, so it runs after this bind returns.
            viewHolder2.itemView.post(new DeferredAction(5, viewHolder2));
        } else {
            textView2.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        S2.e.e(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_channel_manage, viewGroup, false);
        S2.e.b(view);
        return new ChannelViewHolder(view);
    }
}
