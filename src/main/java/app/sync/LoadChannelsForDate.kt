package app.sync

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valnevio.flex.Channel
import com.valnevio.flex.MainActivity
import com.valnevio.flex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar

suspend fun loadChannelsForDate(
    activity: MainActivity,
    dateKey: String,
    calendar: Calendar,
    recyclerView: RecyclerView,
    hintView: TextView,
    channel: Channel
) {
    // This runs off the main thread, and the lookup finishes before any view is touched.
    val channels = activity.parentalControl.getProgramsForDay(dateKey, calendar)
    withContext(Dispatchers.Main) {
        // A non-empty result replaces the adapter, hides the hint and allows guide focus on the
        // channel. An empty one hides the list and shows the not-available text.
        if (channels.isNotEmpty()) {
            ProgramListLoader(channels, recyclerView, hintView, activity, channel, calendar, null).invokeSuspend(Unit)
            recyclerView.visibility = View.VISIBLE
            hintView.visibility = View.GONE
            activity.allowGuideFocus(channel)
        } else {
            recyclerView.visibility = View.GONE
            hintView.visibility = View.VISIBLE
            hintView.text = activity.getString(R.string.schedule_not_available)
        }
    }
}
