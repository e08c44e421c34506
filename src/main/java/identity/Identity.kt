/*
 * Exchanges the device identity with the sync backend through the "device_identity" preferences.
 * isModernVersion reads the major number from a version name, so "v2.3" gives 2 and counts as
 * modern, while "1.9" or "beta" do not. buildIdentityBody sends the activity's device id plus the
 * token and state kept under the private keys. applyIdentity reads those fields back from the
 * answer, writes only the changed ones to the same keys and reports the outcome in an
 * IdentityUpdate. The shared keys mean a body built after an apply carries the newest token and
 * state.
 */
package identity

import android.content.SharedPreferences
import android.os.Build
import com.valnevio.flex.MainActivity
import java.io.BufferedReader
import org.json.JSONObject

// Keys of the "device_identity" preferences.
private const val KEY_ID = "id_equipo"
private const val KEY_TOKEN = "service_token"
private const val KEY_STATE = "id_state"

/** Versions 2 and up send the identity body with the sync; older ones the legacy GET. */
fun isModernVersion(versionName: String): Boolean =
    (versionName.trim().removePrefix("v").substringBefore('.').toIntOrNull() ?: 0) >= 2

/** The sync POST body: the current device id, the stored service token and state, and the device. */
fun buildIdentityBody(ctx: MainActivity, prefs: SharedPreferences): JSONObject = JSONObject()
    .put("idEquipo", ctx.deviceId)
    .put("serviceToken", prefs.getString(KEY_TOKEN, "") ?: "")
    .put("idState", prefs.getString(KEY_STATE, "") ?: "")
    .put("versionName", ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: "")
    .put("model", Build.MODEL ?: "")
    .put("manufacturer", Build.MANUFACTURER ?: "")

/** What applyIdentity found in the sync answer. */
data class IdentityUpdate(
    val idEquipoChanged: Boolean,
    val previousDeviceId: String?,
    val deviceId: String,
    val serviceTokenChanged: Boolean,
    val idStateChanged: Boolean,
    val idState: String?
)

/**
 * Reads idEquipo, serviceToken and idState from the sync answer and stores the ones that changed.
 * Absent or blank values (the legacy answer has none) keep what is known.
 */
fun applyIdentity(root: JSONObject, prefs: SharedPreferences, currentDeviceId: String): IdentityUpdate {
    // isNull covers both a missing key and a JSON null, so either one reads as an empty string
    // instead of the text "null".
    fun read(key: String) = if (root.isNull(key)) "" else root.optString(key, "").trim()
    // A blank idEquipo falls back to the current id, which leaves idChanged false.
    val deviceId = read("idEquipo").ifEmpty { currentDeviceId }
    val token = read("serviceToken")
    val state = read("idState")
    // The stored state is read before the edit, so the result's fallback is the value held before
    // this answer.
    val storedState = prefs.getString(KEY_STATE, null)
    val idChanged = deviceId != currentDeviceId
    // An empty token never counts as a change, so an answer without one never clears a stored
    // token; a stored null against "abc" does count.
    val tokenChanged = token.isNotEmpty() && token != prefs.getString(KEY_TOKEN, null)
    val stateChanged = state.isNotEmpty() && state != storedState
    val edit = prefs.edit()
    // This compares with the stored id rather than idChanged, so an id equal to the current one is
    // still written when nothing was stored yet.
    if (deviceId != prefs.getString(KEY_ID, null)) edit.putString(KEY_ID, deviceId)
    if (tokenChanged) edit.putString(KEY_TOKEN, token)
    if (stateChanged) edit.putString(KEY_STATE, state)
    // apply updates the in-memory preferences at once, so a following buildIdentityBody already
    // sees the new values.
    edit.apply()
    // previousDeviceId is always the id passed in. An answer without idState and a stored "S1"
    // gives idStateChanged false and idState "S1", or null if nothing was ever stored.
    return IdentityUpdate(idChanged, currentDeviceId, deviceId, tokenChanged, stateChanged, state.ifEmpty { storedState })
}

fun BufferedReader.readAll(): String = readText()
