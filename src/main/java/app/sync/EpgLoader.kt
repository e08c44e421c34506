/*
 * Fetches the EPG on the IO dispatcher, then scrolls to the channel on the main thread; any
 * failure is logged as a warning.
 */
package app.sync

import android.util.Log
import com.valnevio.flex.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpgLoader(private val activity: MainActivity) {
    suspend operator fun invoke() {
        try {
            val gt = activity.epgStore
            withContext(Dispatchers.IO) {
                UrlFetcher("https://ott.streamhub.example/v2/epg", activity.deviceId, gt, null).invokeSuspend(Unit)
            }
            // Runs only after the fetch returns, so a fetch that throws skips the scroll.
            withContext(Dispatchers.Main) {
                ScrollToChannelCoroutine(activity)()
            }
        } catch (e: Exception) {
            Log.w("MainActivity", "EpgLoader failed", e)
        }
    }
}
