/*
 * Runs the sync against the backend and applies its result to the activity. Newer app versions
 * POST an identity body, while older ones send a plain GET with only the version name in the
 * query. The JSON reply updates identity, channels, the re-sync interval, auto-start and parental
 * policy, and then the main thread hides the progress bar and enables the sections. Any failure,
 * including a non-200 status, shows an error message instead.
 */
package app.sync

import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.parental.ParentalControl
import com.bumptech.glide.d_2
import com.valnevio.flex.MainActivity
import com.valnevio.flex.R
import identity.applyIdentity
import identity.buildIdentityBody
import identity.isModernVersion
import identity.readAll
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Ejecuta el proceso de sincronización con el backend. */
suspend fun performSync(
        activity: MainActivity,
        progress: ProgressBar,
        logo: ImageView,
        errorView: TextView
) {
    var conn: HttpURLConnection? = null
    try {
        // A null versionName becomes an empty string, which is still encoded into the query and
        // passed to isModernVersion.
        val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
        val url = "https://ott.tvservice.example/v2/sync?vn=${Uri.encode(versionName)}"
        val modern = isModernVersion(versionName)
        conn = (URL(url).openConnection() as HttpURLConnection).apply {
            setRequestProperty("User-Agent", "FLX2-${activity.deviceId}")
            connectTimeout = 10_000
            readTimeout = 10_000
            // Headers are set before outputStream is opened, because opening it connects, and
            // after that header changes are rejected.
            if (modern) {
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                val body = buildIdentityBody(activity, activity.identityPrefs).toString()
                Log.d("MainActivity", "sync POST body: $body")
                outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            } else {
                Log.d("MainActivity", "sync GET legacy vn=$versionName")
            }
        }
        val code = conn.responseCode
        // Only exactly 200 counts as success. Any other status goes to the catch block with the
        // message "HTTP" followed by the code.
        if (code != 200) throw Exception("HTTP $code")

        val responseText = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readAll() }
        val root = JSONObject(responseText)
        // applyIdentity compares the reply with the stored prefs and reports whether the device
        // id, service token and id state changed. Each change is only logged here, while the
        // device id is copied back to the activity in every case.
        val applied = applyIdentity(root, activity.identityPrefs, activity.deviceId)
        if (applied.idEquipoChanged) {
            Log.i("MainActivity", "sync: idEquipo ${applied.previousDeviceId} -> ${applied.deviceId}")
        }
        if (applied.serviceTokenChanged) {
            Log.i("MainActivity", "sync: serviceToken actualizado")
        }
        if (applied.idStateChanged) {
            Log.i("MainActivity", "sync: idState -> ${applied.idState}")
        }
        activity.deviceId = applied.deviceId
        val channels = MainActivity.parseChannels(activity, root.getJSONArray("channels"))
        val resp = d_2.V(root, channels)
        activity.syncResponse = resp
        // A missing or non-numeric sleepSeconds falls back to 90 seconds, so reSyncMs becomes
        // 90000; for example, "30" gives 30000.
        val intervalSec = resp.sleepSeconds?.toIntOrNull() ?: 90
        activity.reSyncMs = intervalSec * 1000
        // Auto-start is stored as true only for the exact string "1", and any other value stores
        // false.
        val autoStart = activity.syncResponse?.autoStart == "1"
        activity.prefs.edit().putBoolean("auto_start_enabled", autoStart).apply()
        activity.appToken = root.optString("appToken", "")
        val parentalConfig = ParentalPolicyReader.read(root.optJSONObject("parental"))
        parentalConfig?.let { ParentalControl(activity, 4).applyPolicy(it) }
        // Habilita la sección inmediatamente tras obtener los canales.
        withContext(Dispatchers.Main) {
            progress.visibility = View.GONE
            logo.visibility = View.VISIBLE
            activity.mainRecyclerView.requestFocus()
            activity.enableAllSections()
        }
    } catch (e: Exception) {
        Log.w("MainActivity", "performSync failed", e)
        withContext(Dispatchers.Main) {
            progress.visibility = View.GONE
            errorView.text = errorView.context.getString(R.string.excute_sync) + ": " + e.message
            errorView.visibility = View.VISIBLE
            errorView.requestFocus()
        }
    } finally {
        conn?.disconnect()
    }
}
