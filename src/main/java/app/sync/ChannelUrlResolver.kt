/*
 * Probes a channel URL like ChannelStreamLoader, but the caller's timeout is used for both timeout
 * arguments. The outcome goes to StreamUrlChecker on the main thread, but only while the job is
 * active and row pos is visible.
 */
package app.sync

import androidx.lifecycle.lifecycleScope
import com.valnevio.flex.Channel
import com.valnevio.flex.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ChannelUrlResolver {
    fun MainActivity.resolveChannelUrl(channel: Channel, timeoutMs: Int, pos: Int) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Any exception ends the job quietly, and no main-thread callback runs.
            try {
                val resolved = fetchProbeResult(channel.url, timeoutMs, timeoutMs)
                if (isActive && isIndexVisible(pos)) {
                    withContext(Dispatchers.Main) { StreamUrlChecker(pos, channel, resolved) }
                }
            } catch (e: Exception) {}
        }
    }
}
