/*
 * Runs as a coroutine body that fills the activity's program list for one channel and day,
 * switching between the RecyclerView and an empty-state text. create copies the captured list,
 * views, activity, channel and calendar into a new instance bound to the given continuation, and
 * invoke runs that instance's body at once. The body replaces the activity's program cache and
 * installs a fresh adapter with a click callback and a key listener. For today's list it also
 * highlights and scrolls to the program whose time span contains the current time.
 */
package app.sync;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.parental.ParentalControl;

import com.valnevio.flex.Channel;
import com.valnevio.flex.EPGProgram;
import com.valnevio.flex.MainActivity;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Shows a channel's program list and selects the program currently on air
public final class ProgramListLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Calendar calendar;
    public final Channel channel;
    public final TextView emptyView;
    public final RecyclerView recyclerView;
    public final List programs;

    public ProgramListLoader(List list, RecyclerView recyclerView, TextView textView, MainActivity mainActivity, Channel channel, Calendar calendar, Continuation continuation) {
        super(2, continuation);
        this.programs = list;
        this.recyclerView = recyclerView;
        this.emptyView = textView;
        this.activity = mainActivity;
        this.channel = channel;
        this.calendar = calendar;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        List list = this.programs;
        RecyclerView recyclerView = this.recyclerView;
        TextView textView = this.emptyView;
        MainActivity mainActivity = this.activity;
        Channel channel = this.channel;
        Calendar calendar = this.calendar;
        return new ProgramListLoader(list, recyclerView, textView, mainActivity, channel, calendar, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body has no suspension points, so it completes inside this call and Unit is returned
        // directly.
        ProgramListLoader programListLoader = (ProgramListLoader) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        programListLoader.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any view is touched.
        ResultKt.throwOnFailure(obj);
        List list = this.programs;
        boolean isEmpty = list.isEmpty();
        RecyclerView recyclerView = this.recyclerView;
        TextView textView = this.emptyView;
        MainActivity mainActivity = this.activity;
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            // The activity's cached programs and selection are reset even when the list is empty,
            // so the previous channel's entries do not linger.
            mainActivity.programs.clear();
            mainActivity.selectedProgramIndex = 0;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            mainActivity.programs.clear();
            // clear followed by addAll replaces the activity's entries rather than appending to
            // them.
            mainActivity.programs.addAll(list);
            recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
            Channel channel = this.channel;
            String logo = channel.getLogo();
            ProgramClickHandler programClickHandler = new ProgramClickHandler(mainActivity, channel);
            ParentalControl parentalControl = mainActivity.parentalControl;
            EpgAdapter programAdapter = new EpgAdapter(list, parentalControl, logo, programClickHandler);
            recyclerView.setAdapter(programAdapter);
            mainActivity.programAdapter = programAdapter;
            recyclerView.setOnKeyListener(new RemoteKeyListener(mainActivity, 2));
            Calendar calendar = this.calendar;
            // Only the day of the year is compared with the current date.
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            Calendar today = Calendar.getInstance();
            if (dayOfYear == today.get(Calendar.DAY_OF_YEAR)) {
                Iterator it = list.iterator();
                // Linear scan for the first program with start <= now <= end, inclusive at both
                // ends; index becomes -1 when none match. Example: with entries 10:00–11:00 and
                // 11:00–12:00 and now exactly 11:00, the result is index 0, because the first
                // match wins.
                int index = 0;
                while (true) {
                    if (!it.hasNext()) {
                        index = -1;
                        break;
                    }
                    EPGProgram program = (EPGProgram) it.next();
                    long startTime = program.getStartTime();
                    long endTime = program.getEndTime();
                    long currentTimeMillis = System.currentTimeMillis();
                    if (startTime <= currentTimeMillis && currentTimeMillis <= endTime) {
                        break;
                    }
                    index++;
                }
                if (index >= 0) {
                    mainActivity.selectedProgramIndex = index;
                    programAdapter.setSelectedPosition(index);
                    programAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(index);
                } else {
                    mainActivity.selectedProgramIndex = 0;
                    programAdapter.setSelectedPosition(0);
                    programAdapter.notifyDataSetChanged();
                }
            } else {
                // Lists for any other day always start with row 0 selected.
                mainActivity.selectedProgramIndex = 0;
                programAdapter.setSelectedPosition(0);
                programAdapter.notifyDataSetChanged();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
