/*
 * Holds the four child views of an item_channel_manage row, looked up once when the holder is
 * created, so ChannelAdapter can rebind a reused row without searching the view tree again.
 */
package app.sync;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnevio.flex.R;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public final CheckBox checkBox;
    public final TextView nameText;
    public final TextView numberText;
    public final ImageView logoImage;

    /**
     * Each id must be present in the row layout with the type it is cast to, or creating the
     * holder fails.
     */
    public ChannelViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.checkBox);
        S2.e.d(findViewById, "findViewById(...)");
        this.checkBox = (CheckBox) findViewById;
        View findViewById2 = view.findViewById(R.id.numberText);
        S2.e.d(findViewById2, "findViewById(...)");
        this.numberText = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.logo);
        S2.e.d(findViewById3, "findViewById(...)");
        this.logoImage = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(R.id.channelName);
        S2.e.d(findViewById4, "findViewById(...)");
        this.nameText = (TextView) findViewById4;
    }
}
