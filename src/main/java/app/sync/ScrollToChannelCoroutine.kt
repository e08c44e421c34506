/*
 * Runs on the main thread after a guide download and touches views directly.
 */
package app.sync

import android.view.View
import com.valnevio.flex.MainActivity

/** Main-thread step after the guide download: the info overlay and the channel list come back to the channel on air. */
class ScrollToChannelCoroutine(private val activity: MainActivity) {
    operator fun invoke() {
        // showChannelInfo reads now/next from the guide just stored.
        UiTask(activity, 27).run()
        // With the list hidden, its selection is pointed back at the channel on air; an open list
        // keeps the user's selection.
        if (activity.channelListContainer.visibility != View.VISIBLE) {
            activity.selectedChannelIndex = activity.currentChannelIndex
            activity.updateChannelListSelection()
        }
    }
}
