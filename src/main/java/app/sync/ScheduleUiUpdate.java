/*
 * Builds and shows the channel schedule dialog. The layout is inflated, the logo and name are
 * filled in, and one focusable tab is added per date. The dialog and its tab row, programme list,
 * dates and channel are stored on MainActivity; DialogDismissListener mode 2 clears most of this
 * schedule state again. Programmes for the current date are loaded on an IO coroutine. Each date
 * tab gets a DateTabClickListener that shares one mutable selected-date holder, starting at
 * currentDate. Last come the close button, keys, the dismiss listener and window sizing, with the
 * window set to fill the screen after show.
 */
package app.sync;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DeferredAction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valnevio.flex.Channel;
import com.valnevio.flex.MainActivity;
import com.valnevio.flex.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ScheduleUiUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Channel channel;
    public final Calendar currentDate;
    public final List dates;
    public final String guideId;

    public ScheduleUiUpdate(MainActivity activity, Channel channel, Calendar currentDate, List dates, String guideId, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.channel = channel;
        this.currentDate = currentDate;
        this.dates = dates;
        this.guideId = guideId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScheduleUiUpdate(this.activity, this.channel, this.currentDate, this.dates, this.guideId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ScheduleUiUpdate) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = this.activity;
        View inflate = mainActivity.getLayoutInflater().inflate(R.layout.dialog_channel_schedule, (ViewGroup) null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.ivChannelLogo);
        TextView channelNameView = (TextView) inflate.findViewById(R.id.tvChannelName);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.layoutDateTabs);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rvPrograms);
        TextView noProgramsView = (TextView) inflate.findViewById(R.id.tvNoPrograms);
        ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.closeButton);
        Channel channel = this.channel;
        String logo = channel.getLogo();
        // A null or empty logo skips the Glide load, leaving the layout's own image. On failure,
        // Glide shows the same system gallery icon it uses as the placeholder.
        if (logo != null && logo.length() != 0) {
            RequestBuilder<?> request = Glide.with(mainActivity).load(channel.getLogo())
                    .placeholder(android.R.drawable.ic_menu_gallery).error(android.R.drawable.ic_menu_gallery);
            request.fitCenter().into(imageView);
        }
        channelNameView.setText(channel.getName());
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity).setView(inflate);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // Set before the tabs and listeners are wired, so handlers created below can reach the
        // dialog through the activity.
        mainActivity.scheduleDialog = dialog;
        Intrinsics.checkNotNull(dialog);
        // One holder is passed to every tab's click listener, so all tabs see and update the same
        // selected date.
        Ref.ObjectRef selectedDate = new Ref.ObjectRef();
        Calendar currentDate = this.currentDate;
        selectedDate.element = currentDate;
        mainActivity.scheduleDateTabs = linearLayout;
        mainActivity.scheduleProgramList = recyclerView;
        List dates = this.dates;
        mainActivity.scheduleDates = dates;
        mainActivity.scheduleChannel = channel;
        // position of the current day in the date list, 0 when it is not there
        Iterator iterator = dates.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            // Dates match on Calendar.get(6), DAY_OF_YEAR, alone. For example, with dates Mon,
            // Tue, Wed and currentDate on Tue, the loop stops at index 1.
            if (((Calendar) iterator.next()).get(6) == currentDate.get(6)) {
                break;
            }
            index++;
        }
        Integer num = new Integer(index);
        // A day that is not found leaves index at -1, which becomes null and then the 0 below.
        if (num.intValue() < 0) {
            num = null;
        }
        mainActivity.scheduleSelectedIndex = num != null ? num.intValue() : 0;
        // An empty date list adds no tabs, but the programme load and dialog setup below still
        // run.
        if (!dates.isEmpty()) {
            DateFormat dateFormat = new SimpleDateFormat("EEE\ndd", Locale.getDefault());
            for (Calendar calendar : (List<Calendar>) dates) {
                TextView tabView = new TextView(this.activity);
                boolean isToday = calendar.get(6) == currentDate.get(6);
                // Today's tab reads HOY. Other tabs use pattern "EEE\ndd", the weekday
                // abbreviation over a two-digit day, uppercased with Locale.ROOT; in an English
                // locale this gives, for example, "TUE\n05".
                String label = isToday ? "HOY" : dateFormat.format(calendar.getTime());
                Locale locale = Locale.ROOT;
                String upperCase = label.toUpperCase(locale);
                tabView.setText(upperCase);
                tabView.setTextSize(13.0f);
                tabView.setGravity(17);
                tabView.setTypeface(Typeface.DEFAULT_BOLD);
                // Today's tab starts selected and raised to elevation 8, with a different text
                // colour from the others.
                tabView.setTextColor(isToday ? -1 : -3355444);
                tabView.setBackground(tabView.getResources().getDrawable(R.drawable.bg_category_selector, null));
                tabView.setSelected(isToday);
                tabView.setPadding(40, 20, 40, 20);
                tabView.setElevation(isToday ? 8.0f : 0.0f);
                tabView.setFocusable(true);
                // The tab is reachable by key navigation but does not take focus on touch.
                tabView.setFocusableInTouchMode(false);
                tabView.setClickable(true);
                // Both sizes are -2, ViewGroup.LayoutParams.WRAP_CONTENT.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.setMarginEnd(16);
                tabView.setLayoutParams(layoutParams);
                // Each listener gets its own calendar plus the shared holder, tab row, programme
                // list, empty-state view and channel.
                tabView.setOnClickListener(new DateTabClickListener(linearLayout, tabView, selectedDate, calendar, this.activity, this.guideId, recyclerView, noProgramsView, this.channel));
                linearLayout.addView(tabView);
            }
        }
        // The scope is created here and not kept, so nothing in this method cancels the load. The
        // lambda ignores its scope argument and loads programmes for currentDate into the list and
        // its empty-state view.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> LoadChannelsForDateKt.loadChannelsForDate(this.activity, this.guideId, currentDate, recyclerView, noProgramsView, this.channel, (Continuation) c));
        imageButton.setFocusable(true);
        imageButton.setFocusableInTouchMode(false);
        imageButton.setOnClickListener(new ActionClickListener(dialog, 2, mainActivity));
        // On the close button, D-pad down moves focus into the programme list.
        imageButton.setOnKeyListener(new FocusKeyListener(recyclerView, 1));
        // Dismissing the dialog runs mode 2, which resets the schedule fields set above.
        dialog.setOnDismissListener(new DialogDismissListener(mainActivity, 2));
        // Queued on the recycler view's message queue, so DeferredAction mode 4 runs after the
        // current pass rather than immediately.
        recyclerView.post(new DeferredAction(4, recyclerView));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(17170445);
        }
        dialog.show();
        // When the dialog has no window, the result is null instead of Unit.
        kotlin.Unit done = null;
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(-1, -1);
            // Both sizes are -1, MATCH_PARENT, and they are applied after show().
            window2.setLayout(layoutParams2.width, layoutParams2.height);
            done = Unit.INSTANCE;
        }
        return done;
    }
}
