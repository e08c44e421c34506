/*
 * The reboot time is written before restarting, so canReboot refuses another order for ten
 * minutes. The cleared task leaves a single new MainActivity, in the same process.
 */
package app.sync

import android.content.Intent
import com.valnevio.flex.MainActivity

/** The backend's reboot order: the time is stored for canReboot(), then the activity starts afresh in a new task. */
class RebootAppCoroutine(private val activity: MainActivity) {
    operator fun invoke() {
        activity.prefs.edit().putLong("last_reboot_at", System.currentTimeMillis()).apply()
        val intent = Intent(activity, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}
