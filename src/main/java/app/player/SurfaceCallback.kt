/*
 * Turns any of the three surface holder events into one posted continuation of the controller's
 * rebuild.
 */
package app.player

import android.view.SurfaceHolder

/**
 * Waits for the old video surface to change during a rebuild: prepareSurface hides the view, so
 * the surface is destroyed (or recreated), and the rebuild goes on from the main looper, outside
 * the holder's callback loop. preparedRunnable is the fallback when no callback comes.
 */
class SurfaceCallback(val c: PlayerController) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) = proceed()

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = proceed()

    override fun surfaceDestroyed(holder: SurfaceHolder) = proceed()

    fun proceed() {
        // Ignored unless a rebuild is waiting and this object is the controller's current
        // callback, so an older callback still attached does nothing.
        if (!c.surfaceWaiting || c.surfaceCallback !== this) return
        // restoreIndex is read now and travels as the task's generation; several events may each
        // post a task.
        c.mainHandler.post(SurfaceTask(c.restoreIndex, c, 2))
    }
}
