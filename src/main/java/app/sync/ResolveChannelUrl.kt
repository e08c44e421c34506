/*
 * Resolves a channel's URL with a quick probe, 1500 ms each for connect and read, then plays the
 * channel on the main thread. On an exception, the pending message, if there is one, is shown one
 * second later through the main looper.
 */
package app.sync

import android.os.Handler
import android.os.Looper
import com.valnevio.flex.Channel
import com.valnevio.flex.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Resuelve la URL de un canal asíncronamente e inicia el reproductor. */
suspend fun MainActivity.resolveChannelUrl(channel: Channel) {
    try {
        val resolvedUrl = fetchProbeResult(channel.url, 1500, 1500).url
        withContext(Dispatchers.Main) {
            channel.url = resolvedUrl
            MainActivity.playChannel(this@resolveChannelUrl, channel)
        }
    } catch (e: Exception) {
        val message = pendingMessage
        if (message != null) {
            Handler(Looper.getMainLooper()).postDelayed(
                { setupNetworkMessage(message, false) }, 1000L
            )
        }
    }
}
