/*
 * Looks up a channel's current and upcoming EPG programs on the IO dispatcher and passes both to
 * EpgUiUpdater on the main thread. Failures are only logged, and the UI is not touched.
 */
package app.sync

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.valnevio.flex.Channel
import com.valnevio.flex.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CurrentProgramLoader {
    fun MainActivity.loadCurrentProgram(channel: Channel) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Without a tvgId, both lookups are null, and EpgUiUpdater still runs with nulls.
                val current = channel.tvgId?.let { epgManager.getCurrentProgram(it) }
                // first program of the channel that has not started yet
                val next = channel.tvgId?.let { id ->
                    val now = System.currentTimeMillis()
                    // This takes the first match in list order, so it is the soonest program only
                    // if the stored list is ordered by start time.
                    epgManager.programsByChannel[id]?.firstOrNull { it.startTime > now }
                }
                withContext(Dispatchers.Main) { EpgUiUpdater(channel, current, next) }
            } catch (e: Exception) {
                Log.w("MainActivity", "loadCurrentProgram failed", e)
            }
        }
    }
}
