/*
 * Carries one posted PlayerController step, chosen by kind, together with the generation it was
 * posted for. run hands most kinds straight to the controller. The start watchdog and the stall
 * tick read the controller's fields here and decide on their own.
 */
package app.player

/**
 * PlayerController's posted steps. Each acts only for the load it belongs to: the controller
 * removes them when generation moves, and the steps re-check generation or started themselves.
 * 0 surface-wait fallback, 1 reload after a player error or end of stream (for gen), 2 startup
 * buffering timeout, 3 start watchdog, 4 stall-watch tick, 5 stall reload, 6 deferred reload.
 */
class ControllerTask(val c: PlayerController, val kind: Int, val gen: Int = -1) : Runnable {
    override fun run() {
        when (kind) {
            0 -> c.retryIfNeeded()
            1 -> c.retryLoad(gen)
            // Not started within timeoutMs: rebuild once for this load.
            2 -> c.onBufferingStart()
            3 -> watchStart()
            4 -> watchStall()
            // retryPending stays set until the rebuilt player starts (resetTimers).
            5 -> c.reloadSource(c.generation, false)
            6 -> c.resumeAfterError()
        }
    }

    /**
     * longTimeout after a watched start: a player that is READY but was never reported catches up;
     * otherwise the view is rebound, which gives the video renderer a fresh surface.
     */
    fun watchStart() {
        // Nothing to do once the start was reported, or once a newer rebuild has taken the surface
        // index.
        if (c.started || c.lastSurfaceIndex != c.generation) return
        val player = c.player ?: return
        // This step does not repost itself, so it acts once per watched start.
        if (player.playbackState == 3) PlayerController.onPrepared(c) else c.refreshView()
    }

    /**
     * Every 500 ms while the stall watch is on: playing stamps lastPlayTime; buffering after the
     * start while play is wanted is timed, and after minBufferTime it asks for a stall reload
     * (maybeRetry applies the window and the rate limit).
     */
    fun watchStall() {
        // Returning here is what ends the chain, because the tick reposts itself at its end.
        if (c.idle) return
        val player = c.player
        val now = System.currentTimeMillis()
        if (player != null && player.isPlaying) {
            c.lastPlayTime = now
            c.stallStartTime = 0L
            c.stallDuration = 0L
        } else if (player != null && c.started && player.playWhenReady && player.playbackState == 2) {
            // The first buffering tick stamps the start and later ticks measure from it: ticks at
            // t and t+1500 give a stallDuration of 1500.
            if (c.stallStartTime == 0L) c.stallStartTime = now
            c.stallDuration = now - c.stallStartTime
            if (c.stallDuration >= c.minBufferTime) c.maybeRetry()
        }
        // Reposted even when there is no player, so the watch keeps ticking while the player is
        // null.
        c.mainHandler.postDelayed(this, 500L)
    }
}
