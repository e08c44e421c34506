/*
 * Applies one mpv event id to the MpvPlayer's shared flags and timers on the main thread; ids
 * other than the three constants are ignored.
 */
package app.player

/**
 * An mpv event, handled on the main thread. FILE_LOADED (8) ends the load: the load timeout is
 * cancelled and the file counts as loaded. PLAYBACK_RESTART (21) means frames flow again, so the
 * activity's buffering and stall timers are reset. END_FILE (7) that this player did not cause
 * (its own stop and reload set lastStopTime 800 ms ahead) is an ended stream: it is reloaded when
 * autoRetry is on, otherwise the listener replays the current channel. releaseTimeout then flags
 * buffering if no new file has loaded within stallTimeoutMs.
 */
class EventTask(val eventId: Int, val p: MpvPlayer) : Runnable {
    override fun run() {
        // Events still queued after mpv was destroyed are dropped.
        if (!p.mpvCreated) return
        when (eventId) {
            FILE_LOADED -> {
                // Both timers are cancelled because the file is in: neither the load timeout nor a
                // release timeout left over from an earlier ended file may fire.
                p.handler.removeCallbacks(p.loadTimeout)
                p.handler.removeCallbacks(p.releaseTimeout)
                p.loading = false
                p.fileLoaded = true
                p.ended = false
                p.bufferStartTime = System.currentTimeMillis()
                // The icon follows whether the player is ready to play, not merely that a file
                // loaded.
                p.listener?.updatePlayPauseIcon(p.isReadyToPlay())
            }
            PLAYBACK_RESTART -> {
                p.buffering = false
                p.bufferStartTime = System.currentTimeMillis()
                // Only a loaded file that is not stopped resets the activity's timers.
                if (p.fileLoaded && !p.stopped) p.listener?.resetPlayback()
            }
            END_FILE -> {
                // lastStopTime lies ahead after this player's own stop or reload, so an END_FILE
                // that arrives before then is its own and is ignored.
                if (p.stopped || System.currentTimeMillis() < p.lastStopTime) return
                p.fileLoaded = false
                p.ended = true
                p.handler.removeCallbacks(p.releaseTimeout)
                // Any earlier post is removed first, so only one release timeout runs and it
                // counts from this end.
                p.handler.postDelayed(p.releaseTimeout, p.stallTimeoutMs)
                if (p.autoRetry) p.resumeAfterStall() else p.listener?.switchToCurrentChannel()
            }
        }
    }

    companion object {
        const val END_FILE = 7
        const val FILE_LOADED = 8
        const val PLAYBACK_RESTART = 21
    }
}
