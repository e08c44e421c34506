/*
 * Turns ExoPlayer callbacks into PlayerController state: readiness, buffering counts, the stall
 * start, scheduled reloads, the play icon and the video geometry. It holds no state of its own.
 * retryCount, bufferingCount and the timers live on the controller and are shared with
 * ControllerTask and PlayerListener.
 */
package app.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.VideoSize
import androidx.media3.common.Player as MediaPlayer

/**
 * PlayerController's ExoPlayer listener. READY reports the start (PlayerController.onPrepared).
 * BUFFERING before the start is counted: the second one of a load (after a reload in place)
 * escalates to one rebuild (onBufferingStart); after the start it begins a stall. An error or the
 * end of a live stream reloads the current generation after errorRetryDelay, longer on each
 * repeat; after three reloads that fail, the failure goes to the activity (onPlaybackError),
 * which restarts the channel and, after its own restarts, shows the offline picture.
 * Playing (re)arms the stall watch in live mode.
 */
class ExoEventListener(val c: PlayerController) : MediaPlayer.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            MediaPlayer.STATE_READY -> {
                // Reaching READY clears the count, so the next failure again starts at the
                // shortest delay.
                c.retryCount = 0
                PlayerController.onPrepared(c)
            }
            MediaPlayer.STATE_BUFFERING -> if (c.started) {
                if (c.stallStartTime == 0L) c.stallStartTime = System.currentTimeMillis()
            } else if (c.preparedGeneration == c.generation && ++c.bufferingCount >= c.bufferedCount) {
                c.onBufferingStart()
            }
            // ENDED before the start is ignored.
            MediaPlayer.STATE_ENDED -> if (c.started) retry()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        c.hasError = true
        retry()
    }

    fun retry() {
        // The fourth failure without a READY in between escalates. With an errorRetryDelay of
        // 1000, reloads come after 1000, 2000 and 3000 ms, and then onPlaybackError is called.
        if (++c.retryCount > 3) {
            c.eventListener?.onPlaybackError()
            return
        }
        val delay = c.errorRetryDelay * c.retryCount
        // The generation is bound when the reload is posted, so a reload meant for an old load
        // does nothing after a channel change.
        c.mainHandler.postDelayed(ControllerTask(c, 1, c.generation), delay)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (!isPlaying) return
        c.lastPlayTime = System.currentTimeMillis()
        c.stallStartTime = 0L
        // Static PNG sources get no stall watch.
        if (c.liveMode && !PlayerController.isPngUrl(c.currentUrl)) {
            c.idle = false
            // Removed before posting, so at most one stall-watch chain runs.
            c.mainHandler.removeCallbacks(c.retryRunnable)
            c.mainHandler.postDelayed(c.retryRunnable, 500L)
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        c.eventListener?.updatePlayPauseIcon(playWhenReady)
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Unknown or empty sizes keep the last values.
        if (videoSize.width <= 0 || videoSize.height <= 0) return
        val ratio = videoSize.pixelWidthHeightRatio
        // Width over height, times the pixel aspect: 1440 × 1080 with 4:3 pixels gives 1.333 ×
        // 1.333 ≈ 1.78. A ratio of zero or less is treated as square pixels.
        c.aspectRatio = (videoSize.width.toFloat() / videoSize.height) * (if (ratio > 0f) ratio else 1f)
        c.videoWidth = videoSize.width
        c.videoHeight = videoSize.height
    }

    /** prepared: the first frame of this load is on screen (play and onPrepared clear it). */
    override fun onRenderedFirstFrame() {
        c.prepared = true
    }
}
