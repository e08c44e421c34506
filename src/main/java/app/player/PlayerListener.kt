/*
 * Feeds two analytics events to PlayerController: the decoder's frame rate and failed loads.
 */
package app.player

import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import java.io.IOException

/**
 * PlayerController's analytics listener: records the video frame rate as soon as the decoder gets
 * its format, and takes a failed load as a stall hint (maybeRetry reloads only inside the stall
 * window and rate limit).
 */
class PlayerListener(val c: PlayerController) : AnalyticsListener {
    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?,
    ) {
        val fps = format.frameRate
        // Format reports an unknown rate as a negative value, so only a real rate replaces the
        // last known one.
        if (fps > 0f) {
            c.frameRate = fps
            c.lastVideoFps = fps
        }
    }

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean,
    ) {
        // A cancelled load is not treated as a stream failure. Each other failure calls
        // maybeRetry, which may decide to do nothing.
        if (!wasCanceled) c.maybeRetry()
    }
}
