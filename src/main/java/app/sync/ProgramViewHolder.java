/*
 * Holds the seven child views of one guide row, so binding can set them without searching the
 * layout each time. All lookups happen once, in the constructor.
 */
package app.sync;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnevio.flex.R;

import kotlin.jvm.internal.Intrinsics;

public final class ProgramViewHolder extends RecyclerView.ViewHolder {
    public final TextView categoryView;
    public final TextView currentIndicator;
    public final TextView endTimeView;
    public final ImageView iconView;
    public final ProgressBar progressBar;
    public final TextView startTimeView;
    public final TextView titleView;
    
    /**
     * Each id must exist in the inflated row: a missing one fails the not-null check with the
     * message findViewById(...), and a view of another type fails its cast. The row layout and
     * these casts must therefore change together.
     */
    public ProgramViewHolder(View itemView) {
        super(itemView);
        View viewById = itemView.findViewById(R.id.epgCurrent);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
        // epgCurrent and epgCategory must be TextViews, since the adapter sets their text and
        // visibility, and epgProgress must be a ProgressBar for setProgress and tinting.
        this.currentIndicator = (TextView)viewById;
        View viewById2 = itemView.findViewById(R.id.epgIcon);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(...)");
        this.iconView = (ImageView)viewById2;
        View viewById3 = itemView.findViewById(R.id.epgStart);
        Intrinsics.checkNotNullExpressionValue(viewById3, "findViewById(...)");
        this.startTimeView = (TextView)viewById3;
        View viewById4 = itemView.findViewById(R.id.epgEnd);
        Intrinsics.checkNotNullExpressionValue(viewById4, "findViewById(...)");
        this.endTimeView = (TextView)viewById4;
        View viewById5 = itemView.findViewById(R.id.epgTitle);
        Intrinsics.checkNotNullExpressionValue(viewById5, "findViewById(...)");
        this.titleView = (TextView)viewById5;
        View viewById6 = itemView.findViewById(R.id.epgCategory);
        Intrinsics.checkNotNullExpressionValue(viewById6, "findViewById(...)");
        this.categoryView = (TextView)viewById6;
        View viewById7 = itemView.findViewById(R.id.epgProgress);
        Intrinsics.checkNotNullExpressionValue(viewById7, "findViewById(...)");
        this.progressBar = (ProgressBar)viewById7;
    }
}
