/*
 * Handles each mpv position report by telling real progress apart from a position that stays put.
 */
package app.player

/**
 * mpv's time-pos change, handled on the main thread. Advancing time means playback is healthy:
 * buffering ends, the stall watch is disarmed and bufferStartTime (the last progress) is stamped.
 * A position that does not move while buffering with play wanted counts toward a stall (MpvPlayer.isStalled).
 */
class PositionTask(val timePos: Double, val p: MpvPlayer) : Runnable {
    override fun run() {
        // Reports that arrive after mpv is gone or after a stop are dropped.
        if (!p.mpvCreated || p.stopped) return
        val now = System.currentTimeMillis()
        val last = p.lastTimePos
        p.lastTimePos = timePos
        // Only a strictly greater value counts as progress: 10.0 then 10.5 is progress, while 10.5
        // again, or a jump back, goes to the stall check.
        if (timePos > last) {
            p.bufferStartTime = now
            p.buffering = false
            p.pendingSeekMs = 0L
            p.cancelStallWatch()
            return
        }
        // Gives isStalled a start time when none is stamped yet.
        if (p.bufferStartTime == 0L) p.bufferStartTime = now
        if (p.isStalled()) p.resumeAfterStall()
    }
}
