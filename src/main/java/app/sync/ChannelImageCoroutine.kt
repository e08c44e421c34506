/*
 * Applies one stream-check result on the main thread.
 */
package app.sync

import com.valnevio.flex.MainActivity

/**
 * Main-thread step of the stream check (StreamChecker): while the offline picture stands in for
 * channel channelId, a stream that answers again is played in its place.
 */
class ChannelImageCoroutine(
    private val activity: MainActivity,
    private val isAvailable: Boolean,
    private val channelId: Int
) {
    operator fun invoke() {
        // All three must hold: the stream answered, the offline picture is still up, and the user
        // has not moved to another channel in the meantime.
        if (isAvailable && activity.secondaryPlayerActive && activity.isCurrentChannel(channelId)) {
            activity.switchToChannel(channelId, false, true)
        }
    }
}
