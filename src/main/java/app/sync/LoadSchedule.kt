/*
 * Loads a channel's schedule and either hands it to ScheduleUiUpdate or shows a blinking warning.
 * Day start times and the day's programs are read off the main thread. The main thread then
 * removes any earlier warning view before building the UI. On any exception, the old warning is
 * replaced by a fresh one.
 */
package app.sync

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import com.valnevio.flex.Channel
import com.valnevio.flex.MainActivity
import com.valnevio.flex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar

suspend fun MainActivity.loadSchedule(key: String, channel: Channel) {
        try {
            val dates = parentalControl.getDayStartTimes(key)
            val holder = Calendar.getInstance()
            parentalControl.getProgramsForDay(key, holder)
            withContext(Dispatchers.Main) {
                // The warning is found by id and removed from its own parent, so a warning left by
                // an earlier failed load does not stay over the new schedule.
                findViewById<View>(R.id.programWarning)?.let { (it.parent as ViewGroup).removeView(it) }
                ScheduleUiUpdate(this@loadSchedule, channel, holder, dates, key, null).invokeSuspend(Unit)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                val root = (this@loadSchedule).findViewById<ViewGroup>(android.R.id.content)
                root?.findViewById<View>(R.id.programWarning)?.let(root::removeView)
                val warn = LayoutInflater.from(this@loadSchedule)
                    .inflate(R.layout.program_warning, root, false) as TextView
                warn.text = getString(R.string.schedule_not_available)
                root?.addView(warn)
                // Fades from invisible to fully visible over 800 ms and reverses without end, so
                // the warning blinks until its view is removed.
                AlphaAnimation(0f, 1f).apply {
                    duration = 800
                    repeatMode = Animation.REVERSE
                    repeatCount = Animation.INFINITE
                    warn.startAnimation(this)
                }
            }
        }
    }
