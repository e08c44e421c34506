/*
 * Binds a list of EPGProgram entries to guide rows and picks each row's look from the wall clock.
 * Programs airing now get an indicator and a progress bar. Finished ones get dimmed text, and
 * upcoming ones get plain text. A single selectedPosition marks one row with a highlight
 * background, and setSelectedPosition rebinds only the old and new rows. Row views come from
 * ProgramViewHolder, while time labels and progress come from static ParentalControl helpers.
 */
package app.sync;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.parental.ParentalControl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valnevio.flex.EPGProgram;
import com.valnevio.flex.R;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EpgAdapter extends RecyclerView.Adapter {
    public final String defaultIcon;
    public final ParentalControl epgManager;
    public final Function1 onClick;
    public final List programs;
    /**
     * Index of the highlighted row, or -1 for none; it starts at -1, so nothing is highlighted
     * until a position is set.
     */
    public int selectedPosition;

    public EpgAdapter(List programs, ParentalControl epgManager, String defaultIcon, ProgramClickHandler onClick) {
        Intrinsics.checkNotNullParameter(programs, "programs");
        Intrinsics.checkNotNullParameter(epgManager, "epgManager");
        this.programs = programs;
        this.epgManager = epgManager;
        this.defaultIcon = defaultIcon;
        this.onClick = onClick;
        this.selectedPosition = -1;
    }

    /**
     * Rebinds only the rows whose highlight changes: moving from 2 to 5 calls notifyItemChanged(2)
     * and notifyItemChanged(5), moving from -1 to 5 rebinds only row 5, and passing -1 clears the
     * highlight.
     */
    public final void setSelectedPosition(int position) {
        int old = this.selectedPosition;
        this.selectedPosition = position;
        if (old != -1) {
            notifyItemChanged(old);
        }
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    @Override
    public final int getItemCount() {
        return this.programs.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ProgramViewHolder holder2 = (ProgramViewHolder) holder;
        Intrinsics.checkNotNullParameter(holder2, "holder");
        final EPGProgram program = (EPGProgram)this.programs.get(i);
        // The clock is read once per bind, so the state is only as fresh as the last rebind. Both
        // bounds count as current: with start 1000, end 2000 and now 2000 the row is current, and
        // at 2001 it becomes past.
        final long now = System.currentTimeMillis();
        boolean isCurrent = now >= program.getStartTime() && now <= program.getEndTime();
        boolean isPast = now > program.getEndTime();
        boolean isTapped = i == this.selectedPosition;
        String iconUrl = program.getIcon();
        // A null program icon falls back to defaultIcon, but an empty program icon does not fall
        // back and ends in the gallery drawable below.
        if (iconUrl == null) {
            iconUrl = this.defaultIcon;
        }
        if (iconUrl != null && iconUrl.length() != 0) {
            Context context = holder2.itemView.getContext();
            // The same gallery drawable shows while the image loads and if the load fails.
            RequestBuilder<?> request = Glide.with(context)
                    .load(iconUrl).placeholder(android.R.drawable.ic_menu_gallery).error(android.R.drawable.ic_menu_gallery);
            request.centerCrop().into(holder2.iconView);
        } else {
            holder2.iconView.setImageResource(android.R.drawable.ic_menu_gallery);
        }
        holder2.startTimeView.setText(ParentalControl.formatTime(program.getStartTime()));
        holder2.endTimeView.setText(ParentalControl.formatTime(program.getEndTime()));
        holder2.titleView.setText(program.getTitle());
        // Visibility is set in both branches because holders are recycled; otherwise a hidden or
        // stale category from an earlier row would remain.
        String cat = program.getCategory();
        if (cat != null && cat.length() != 0) {
            holder2.categoryView.setText(program.getCategory());
            holder2.categoryView.setVisibility(View.VISIBLE);
        } else {
            holder2.categoryView.setVisibility(View.GONE);
        }
        holder2.itemView.setOnClickListener(new ActionClickListener(this, 3, program));
        // The row is made non-focusable in both modes; the only selection mark is the background
        // set below.
        holder2.itemView.setFocusable(false);
        holder2.itemView.setFocusableInTouchMode(false);
        if (isTapped) {
            holder2.itemView.setBackgroundColor(-15108398);
            holder2.itemView.setAlpha(1f);
        } else {
            holder2.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder2.itemView.setAlpha(1f);
        }
        // Each branch sets every text color, the indicator, the progress bar and the selected
        // state, so a recycled holder carries nothing over from its previous program.
        if (isCurrent) {
            holder2.currentIndicator.setVisibility(View.VISIBLE);
            holder2.titleView.setTextColor(-1);
            holder2.startTimeView.setTextColor(-1);
            holder2.endTimeView.setTextColor(-1);
            holder2.progressBar.setVisibility(View.VISIBLE);
            // Progress is computed only when the row is bound and does not advance on its own
            // while the row stays on screen.
            holder2.progressBar.setProgress(ParentalControl.getProgressPercent(program));
            holder2.progressBar.setProgressTintList(ColorStateList.valueOf(-11751600));
            holder2.itemView.setSelected(true);
        } else if (isPast) {
            holder2.currentIndicator.setVisibility(View.GONE);
            holder2.titleView.setTextColor(-10066330);
            holder2.startTimeView.setTextColor(-10066330);
            holder2.endTimeView.setTextColor(-10066330);
            holder2.progressBar.setVisibility(View.GONE);
            holder2.itemView.setSelected(false);
        } else {
            holder2.currentIndicator.setVisibility(View.GONE);
            holder2.titleView.setTextColor(-1);
            holder2.startTimeView.setTextColor(-1);
            holder2.endTimeView.setTextColor(-1);
            holder2.progressBar.setVisibility(View.GONE);
            holder2.itemView.setSelected(false);
        }
    }
    
    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        ViewGroup parent = viewGroup;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_program, parent, false);
        Intrinsics.checkNotNull(view);
        return new ProgramViewHolder(view);
    }
}
