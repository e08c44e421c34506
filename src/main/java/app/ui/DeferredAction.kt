/*
 * Any kind other than 4 or 5 treats the target as a plain View; a target of another class throws
 * ClassCastException when the task runs.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Posted focus request: kind 3 a button, 4 a RecyclerView, 5 the item view of a ViewHolder. */
class DeferredAction(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        val view = when (kind) {
            5 -> (target as RecyclerView.ViewHolder).itemView
            4 -> target as RecyclerView
            else -> target as View
        }
        // Outside touch mode requestFocus is enough; in touch mode a non-touch-focusable view needs the second call.
        if (!view.requestFocus()) view.requestFocusFromTouch()
    }
}
