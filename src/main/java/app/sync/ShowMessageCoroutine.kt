/*
 * Shows a backend message and schedules its hide on one handler shared by all instances.
 */
package app.sync

import android.os.Handler
import android.os.Looper
import android.view.View
import com.valnevio.flex.MainActivity

/** The backend's message order: shown on the message overlay for durationMs (UiTask 1 hides it). */
class ShowMessageCoroutine(
    private val activity: MainActivity,
    private val message: String,
    private val durationMs: Long
) {
    operator fun invoke() {
        activity.messageText?.text = message
        activity.messageOverlay.visibility = View.VISIBLE
        // Raises the overlay above its sibling views.
        activity.messageOverlay.bringToFront()
        // A newer message restarts the timer instead of being hidden by the older one's.
        hideHandler.removeCallbacksAndMessages(null)
        // Example: a 10 s message at 0 s and a 3 s one at 4 s are both hidden together at 7 s.
        hideHandler.postDelayed(UiTask(activity, 1), durationMs)
    }

    companion object {
        private val hideHandler = Handler(Looper.getMainLooper())
    }
}
