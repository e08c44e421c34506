/*
 * Restarts the activity's full sync when invoked.
 */
package app.sync

import com.valnevio.flex.MainActivity

/** The backend issued a new appToken: the full sync runs again in the foreground to pick it up. */
class ForegroundSyncCoroutine(private val activity: MainActivity) {
    operator fun invoke() {
        activity.startSync()
    }
}
