/*
 * Asks the activity to probe the channel's URL, then hands the result to ChannelUpdateCoroutine on
 * the main thread. Any exception is swallowed, so a failed probe or update changes nothing.
 */
package app.sync

import com.valnevio.flex.Channel
import com.valnevio.flex.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/** Comprueba la URL de un canal y, si sigue siendo el actual, actualiza su estado. */
class ChannelValidator(
    private val activity: MainActivity,
    private val index: Int,
    private val channel: Channel,
    private val token: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val u = channel.url
            val connected = activity.probeStream(u, 1500, 1500)
            // Checked after the probe returns, so a result that arrives after cancellation, or
            // after another channel became current, is dropped.
            if (scope.isActive && activity.isCurrentChannel(index)) {
                withContext(Dispatchers.Main) {
                    ChannelUpdateCoroutine(activity, index, connected, channel, token, null)(this, null)
                }
            }
        } catch (e: Exception) { }
    }
}
