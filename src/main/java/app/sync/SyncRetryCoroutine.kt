/*
 * startSync tears down the player, socket and timers before syncing again.
 */
package app.sync

import com.valnevio.flex.MainActivity

/** The backend's reSync=1 order: the sync screen shows and the sync runs again. */
class SyncRetryCoroutine(private val activity: MainActivity) {
    operator fun invoke() {
        activity.startSync()
    }
}
