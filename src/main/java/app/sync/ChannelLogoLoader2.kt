package app.sync

import com.valnevio.flex.Channel
import com.valnevio.flex.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun channelLogoLoader2(activity: MainActivity, channel: Channel) {
    try {
        val transformedUrl = activity.fetchProbeResult(channel.url, 1500, 1500)
        try {
            withContext(Dispatchers.Main) {
                // Any failure in the probe or in building the loader is swallowed, so a logo that fails
                // to load raises no error.
                ChannelLogoLoader(activity, transformedUrl, channel, null).invokeSuspend(Unit)
            }
        } catch (e: Exception) {
        }
    } catch (e: Exception) {
    }
}
