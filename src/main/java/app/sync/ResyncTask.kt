/*
 * Polls the reSync endpoint once with a GET carrying the device id and app token, and turns the
 * fields of a 200 JSON reply into actions run on the main thread. Fields are handled in the order
 * reboot, message, appToken, reSync, parental. Exceptions are swallowed, and any opened connection
 * is disconnected in finally.
 */
package app.sync

import android.util.Log
import com.valnevio.flex.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Consulta al servidor las órdenes pendientes (reinicio, mensaje, token, resync y parental). */
class ResyncTask(private val activity: MainActivity) {
    suspend operator fun invoke() {
        var conn: HttpURLConnection? = null
        try {
            val url = URL("https://ott.streamhub.example/v2/reSync")
            conn = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                setRequestProperty("User-Agent", "FLX2-${activity.deviceId}")
                setRequestProperty("App-Token", activity.appToken)
                connectTimeout = 5000
                readTimeout = 5000
            }
            // Non-200 responses apply no orders, but the connection is still closed in finally.
            if (conn.responseCode == 200) {
                val json = conn.inputStream.bufferedReader().use { it.readText() }
                val resJson = JSONObject(json)

                if (resJson.has("reboot")) {
                    val rv = resJson.opt("reboot")
                    // A numeric 1 (a 1.5 also counts, since toInt truncates it) or the text "1"
                    // after trimming requests a reboot; any other value is ignored.
                    val rebootRequested = when (rv) {
                        is Number -> rv.toInt() == 1
                        else -> rv.toString().trim() == "1"
                    }
                    if (rebootRequested) {
                        // Solo se reinicia si la actividad lo permite;
                        // si no, la orden se ignora.
                        if (activity.canReboot()) {
                            withContext(Dispatchers.Main) {
                                RebootAppCoroutine(activity)()
                            }
                            // Returning here skips the message, token, reSync and parental fields
                            // of this response.
                            return
                        }
                        Log.d("MainActivity", "reboot=1 ignorado (reinicio reciente o en curso)")
                        // El flujo sigue normal para que los demás campos
                        // (mensaje, parental, etc.) se procesen.
                    }
                }
                if (resJson.has("message")) {
                    val message = resJson.getString("message")
                    if (message.isNotEmpty()) {
                        val mdv = resJson.opt("messageDisplayDuration")
                        // Valores de 1 a 600 son segundos; el resultado queda entre 1 s y 10 min.
                        val dm = when {
                            // Example: 45 becomes 45000 ms, 2000 stays 2000 ms, and 0 is raised to
                            // 1000. A missing or unparsable value gives 30000, which is above 600
                            // and so is kept as milliseconds.
                            mdv == null -> 30_000L
                            mdv is Number -> mdv.toLong()
                            else -> mdv.toString().trim().toLongOrNull() ?: 30_000L
                        }.let { if (it in 1L..600L) it * 1000L else it }
                            .coerceIn(1_000L, 600_000L)
                        withContext(Dispatchers.Main) {
                            ShowMessageCoroutine(activity, message, dm)()
                        }
                    }
                }
                if (resJson.has("appToken")) {
                    val receivedToken = resJson.getString("appToken")
                    // A differing token triggers a foreground sync only when a token is already
                    // held; with an empty local token, the received one is ignored.
                    if (activity.appToken.isNotEmpty() && activity.appToken != receivedToken) {
                        withContext(Dispatchers.Main) {
                            ForegroundSyncCoroutine(activity)()
                        }
                    }
                }
                // getInt throws if reSync cannot be read as an int; the catch then ends the task,
                // and parental is skipped.
                if (resJson.has("reSync") && resJson.getInt("reSync") == 1) {
                    withContext(Dispatchers.Main) {
                        SyncRetryCoroutine(activity)()
                    }
                }
                if (resJson.has("parental")) {
                    withContext(Dispatchers.Main) {
                        // The whole response object is passed, not just the parental field.
                        ParentalControlCoroutine(activity, resJson)()
                    }
                }
            }
        } catch (e: Exception) { } finally {
            conn?.disconnect()
        }
    }
}
