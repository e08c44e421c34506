/*
 * Guards the continuation of a rebuild against stale or repeated triggers before it calls
 * retryIfNeeded.
 */
package app.player

/**
 * Continues a full rebuild (PlayerController.prepareSurface) on the main looper: mode 0 when there
 * was no valid surface to wait for, 1 when the holder refused the callback, 2 from SurfaceCallback.
 * A task from an older generation, or a callback after the fallback already ran, does nothing.
 */
class SurfaceTask(val gen: Int, val c: PlayerController, val mode: Int) : Runnable {
    override fun run() {
        // A newer load has begun since the task was posted.
        if (gen != c.generation) return
        if (mode == 2 && !c.surfaceWaiting) return
        c.retryIfNeeded()
    }
}
