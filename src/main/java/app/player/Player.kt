/*
 * Defines the contract both playback engines share, so the activity drives either one the same
 * way, and events from both come back through a single ParentalControl listener.
 */
package app.player

import android.view.View
import android.widget.FrameLayout
import app.parental.ParentalControl
import app.sync.SyncResponse

/**
 * What the activity drives: PlayerController (ExoPlayer) and MpvPlayer (libmpv). Order of use:
 * setEventListener, setSyncData (builds the engine), attachTo, play; release when done.
 */
interface Player {
    /** The order IDLE, BUFFERING, READY, ENDED is relied on by ordinal (ActivityTimerTask). */
    val playbackState: PlayerState
    val isPlaying: Boolean
    /** Playback is wanted (not paused by the user). */
    val isBusy: Boolean
    val isPlayerCreated: Boolean
    val view: View
    /**
     * The listener both players report to (ParentalControl kind 1): onPlaybackError,
     * resetPlayback, updatePlayPauseIcon, switchToCurrentChannel.
     */
    fun setEventListener(listener: ParentalControl?)
    fun setSyncData(syncData: SyncResponse, deviceId: String)
    fun attachTo(container: FrameLayout)
    fun release()
    fun play(syncData: SyncResponse?, url: String)
    fun reset()
    fun pause()
    fun resume()
    fun start()
    fun stop()
}

/**
 * The declaration order is the ordinal order the timer relies on; inserting a state between these
 * would shift it.
 */
enum class PlayerState { IDLE, BUFFERING, READY, ENDED }

/** MpvPlayer's name for the same states. */
typealias PlaybackState = PlayerState
