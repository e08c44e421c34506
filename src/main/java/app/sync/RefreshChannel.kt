package app.sync

import com.valnevio.flex.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Refresca la URL y título de un canal respetando la interfaz. */
suspend fun MainActivity.refreshChannel(label: String, index: Int) {
    try {
        val probe = fetchProbeResult(label, 10000, 10000)
        withContext(Dispatchers.Main) {
            // index must still be valid in adapter.channels when this runs. Otherwise the
            // exception is swallowed by the catch below.
            adapter.channels[index].url = probe.url
        }
    } catch (_: Exception) {
        // Los fallos del refresco se ignoran.
    }
}
