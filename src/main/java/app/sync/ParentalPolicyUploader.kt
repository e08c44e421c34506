/*
 * Posts the parental policy as JSON to a fixed endpoint on the IO dispatcher: blocked channel ids,
 * an optional PIN and a stored service token. It returns Skipped without an app version,
 * SyncSuccess on a 2xx reply, and otherwise SyncFailed.
 */
package app.sync

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object ParentalPolicyUploader {

    suspend fun upload(
        context: Context,
        appVersion: String,
        appToken: String,
        blockedChannelIds: Collection<String>,
        pinCode: String?,
    ) = withContext(Dispatchers.IO) {
        if (appVersion.isBlank()) return@withContext PolicySyncResult.Skipped

        val identityPref = context.getSharedPreferences("device_identity", Context.MODE_PRIVATE)
        // A missing token reads as empty, which leaves serviceToken out of the body.
        val serviceToken = identityPref.getString("service_token", "") ?: ""

        val body = JSONObject().apply {
            put("blockedChannelIds", JSONArray(blockedChannelIds.toList()))
            // only a 4-digit PIN is sent
            pinCode?.filter { it.isDigit() }?.takeIf { it.length == 4 }?.let { put("pinPlain", it) }
            if (serviceToken.isNotEmpty()) put("serviceToken", serviceToken)
        }

        try {
            val conn = URL(PARENTAL_URL).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 10_000
            conn.readTimeout = 10_000
            conn.setRequestProperty("User-Agent", "FLX2-$appVersion")
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // An empty appToken omits the header instead of sending a blank one.
            if (appToken.isNotEmpty()) {
                conn.setRequestProperty("App-Token", appToken)
            }

            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            // Error replies are read from errorStream, which may be null; orEmpty turns that into
            // an empty string for the log.
            val responseText = if (code in 200..299) {
                conn.inputStream.bufferedReader().use { it.readText() }
            } else {
                conn.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty()
            }
            conn.disconnect()

            if (code in 200..299) {
                // A missing, zero, negative or unparsable policyVersion gives null without failing
                // the upload, e.g. {"policyVersion":0} yields SyncSuccess(null).
                val policyVersion = runCatching {
                    JSONObject(responseText).optInt("policyVersion", 0).takeIf { it > 0 }
                }.getOrNull()
                Log.d("ParentalSync", "upload OK policyVersion=$policyVersion")
                SyncSuccess(policyVersion)
            } else {
                Log.w("ParentalSync", "upload HTTP $code: $responseText")
                SyncFailed(code)
            }
        } catch (e: Exception) {
            Log.w("ParentalSync", "upload failed", e)
            // -1 stands for a request that threw before yielding a status, including a 10-second
            // connect or read timeout.
            SyncFailed(-1)
        }
    }

    private const val PARENTAL_URL = "https://api.streaming.example/v2/parental"
}
