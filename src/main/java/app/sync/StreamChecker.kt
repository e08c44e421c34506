/*
 * Sends a HEAD request to the activity's stream URL, following redirects. The channel counts as
 * available only when the status is 200 or 302 and the content type contains "mpegurl" or "video",
 * ignoring case. The result goes to ChannelImageCoroutine on the main thread. Any exception,
 * including a null stream URL, skips the update.
 */
package app.sync

import com.valnevio.flex.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Comprueba la disponibilidad del stream principal y actualiza el estado del canal.
 */
class StreamChecker(
    private val activity: MainActivity,
    private val channelId: Int
) {
    suspend operator fun invoke() {
        try {
            val url = activity.streamUrl!!
            var responseCode: Int
            var contentType: String

            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "HEAD"
                setRequestProperty("User-Agent", "FLX2-${activity.deviceId}")
                connectTimeout = 3000
                readTimeout = 3000
                instanceFollowRedirects = true
            }
            // Status and content type are read before the disconnect, which runs even if reading
            // them throws.
            try {
                responseCode = conn.responseCode
                contentType = conn.contentType ?: ""
            } finally {
                conn.disconnect()
            }
            val isAvailable = (responseCode == 200 || responseCode == 302) &&
                    (contentType.contains("mpegurl", true) ||
                            contentType.contains("video", true))
            withContext(Dispatchers.Main) {
                ChannelImageCoroutine(activity, isAvailable, channelId)()
            }
        } catch (e: Exception) { }
    }
}
