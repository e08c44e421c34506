/*
 * Probes a channel's stream on the IO dispatcher within the activity's lifecycle scope, then hands
 * the result to onStreamProbed on the main thread.
 */
package app.sync

import androidx.lifecycle.lifecycleScope
import com.valnevio.flex.Channel
import com.valnevio.flex.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ChannelStreamLoader {
    fun MainActivity.loadChannelStream(pos: Int, channel: Channel) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val result = fetchProbeResult(channel.url, 4000, 4000)
                // If the job was cancelled or row pos is no longer visible, the result is silently
                // dropped.
                if (isActive && isIndexVisible(pos)) {
                    withContext(Dispatchers.Main) { onStreamProbed(channel, result, pos) }
                }
            } catch (e: Exception) {
                // Any probe failure calls ChannelItemReloader on the main thread with the same
                // position and channel.
                withContext(Dispatchers.Main) { ChannelItemReloader(pos, channel) }
            }
        }
    }
}
