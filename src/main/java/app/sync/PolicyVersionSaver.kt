package app.sync

import android.content.SharedPreferences
import com.valnevio.flex.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Envía la política parental al servidor y guarda la versión de política
 * que este devuelve.
 */
class PolicyVersionSaver(
    private val activity: MainActivity,
    private val parentalRules: Set<String>,
    private val parentalMainSetting: String?
) {
    suspend operator fun invoke() {
        // Nothing is caught here, so upload failures reach the caller.
        val policyResult = withContext(Dispatchers.IO) {
            ParentalPolicyUploader.upload(activity, activity.deviceId, activity.appToken, parentalRules, parentalMainSetting)
        }
        if (policyResult is SyncSuccess) {
            // A failed result or a missing version leaves the stored policy_version as it was.
            val version = policyResult.policyVersion?.toInt()
            if (version != null) {
                val d = activity.parentalDelegate
                // Garantizamos que solo guardamos strictly positive version
                if (version > 0) (d!!.blockStore.prefs as SharedPreferences).edit().putInt("policy_version", version).apply()
            }
        }
    }
}
