/*
 * Restyles a row of date tabs when one is clicked, then reloads the program list for that date.
 * The click marks the chosen tab in the container and stores its calendar in the shared holder. It
 * then hands the load to loadChannelsForDate on an IO coroutine, which switches to the main thread
 * for the view changes.
 */
package app.sync

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valnevio.flex.Channel
import com.valnevio.flex.MainActivity
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Listener for date-tab clicks: updates styling and refreshes channels. */
class DateTabClickListener(
    private val container: LinearLayout,
    private val selectedView: TextView,
    private val dateHolder: Ref.ObjectRef<Calendar>,
    private val calendar: Calendar,
    private val activity: MainActivity,
    private val dateKey: String,
    private val recyclerView: RecyclerView,
    private val hintView: TextView,
    private val channel: Channel
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Every child is cast to TextView, so the container must hold only TextViews. The selected
        // tab gets a 1.05 scale, its own text color, the selected state and elevation 8, and every
        // other tab goes back to scale 1, the other color and elevation 0.
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i) as TextView
            child.animate()
                .scaleX(if (child == selectedView) 1.05f else 1f)
                .scaleY(if (child == selectedView) 1.05f else 1f)
                .setDuration(200L).start()
            child.setTextColor(if (child == selectedView) -0x1 else -0x333334)
            child.isSelected = (child == selectedView)
            child.elevation = if (child == selectedView) 8f else 0f
        }
        dateHolder.element = calendar
        CoroutineScope(Dispatchers.IO).launch {
            loadChannelsForDate(activity, dateKey, calendar, recyclerView, hintView, channel)
        }
    }
}
