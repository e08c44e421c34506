/*
 * Drives video playback through the mpv library onto a SurfaceView. It reconfigures mpv from sync
 * data and loads URLs only once the view has a valid surface. setSyncData has to run first: it
 * creates and initializes mpv, registers property observers and adds the surface callback, and
 * most other methods return early until then. play and attachSurfaceIfReady post loadFile to the
 * view under a loadCounter generation, so a later play or stop makes an earlier posted load do
 * nothing. mpv events arrive through the observer and are reposted to the main-looper handler,
 * which also runs the load timeout and the stall watch that reloads currentUrl, limited by
 * reloadThrottleMs and retryDeadline.
 */
package app.player

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import app.parental.ParentalControl
import app.sync.EventRunnable
import app.sync.MpvSyncConfig
import app.sync.SyncResponse
import dev.jdtech.mpv.MPVLib
import util.SharedHelpers

class MpvPlayer(val context: Context) : SurfaceHolder.Callback, MPVLib.EventObserver, Player {

    /**
     * The load timeout, stall checks and mpv event tasks are all posted here, so they run on the
     * main thread.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    /**
     * Reloads only if the watch is still armed. Firing disarms it, so a later arming posts it again;
     * cancelStallWatch clears the flag as well as the callback.
     */
    val stallCheck: Runnable = Runnable { if (this.seekScheduled) { this.seekScheduled = false; this.reloadCurrent() } }
    /**
     * Arms the stall watch. startStallWatch posts stallCheck only when this flag goes from false
     * to true, so repeated arming does not push the timeout further out.
     */
    var seekScheduled: Boolean = false
    /**
     * Minimum gap between reloads in reloadCurrent. With a last reload at 10000 ms, a call at
     * 11500 ms is dropped and a call at 12000 ms goes through.
     */
    val reloadThrottleMs: Long = 2000L
    var lastReloadTime: Long = 0L
    /**
     * The URL that stall reloads reuse. loadFile keeps it, unlike pendingUrl, and stop clears it
     * so nothing is reloaded after a stop.
     */
    var currentUrl: String? = null
    @JvmField
    var listener: ParentalControl? = null

    val stallTimeoutMs: Long = 5000L
    val startRunnable: Runnable = Runnable { this.reloadCurrent() }
    @JvmField
    var retryDeadline: Long = 0L
    /**
     * Set when the surface is destroyed while a file is loaded. It lets reattachSurface run even
     * after fileLoaded has been cleared.
     */
    var surfaceLost: Boolean = false
    /**
     * Passed as retryLive when a surface is reattached, and cleared only by a reattach that asked
     * to resume.
     */
    var pendingResume: Boolean = false
    /**
     * Last nonzero surface size, used by updateSurfaceSize when the holder frame reports zero.
     */
    var surfaceWidth: Int = 0
    var surfaceHeight: Int = 0
    /**
     * Generation of the latest requested load. Each posted load captures the value and skips if it
     * has changed: play A sets it to 1, play B sets it to 2, and A's runnable then sees 2 instead
     * of 1 and does not load.
     */
    var loadCounter: Long = 0L
    val surfaceView: SurfaceView = SurfaceView(context).apply {
        keepScreenOn = true
        isFocusable = false
        isFocusableInTouchMode = false
    }
    /**
     * MPVLib calls need a created instance, which is why most methods check this flag before doing
     * anything.
     */
    var mpvCreated: Boolean = false
    /**
     * Taken from the sync transport. It picks the mpv defaults, gives a longer load timeout (3000
     * ms instead of 1500 ms) and keeps loadTimeout from reporting an error.
     */
    var isHls: Boolean = false
    /**
     * URL waiting for a valid surface. loadFile stores it when there is no surface and clears it
     * after issuing loadfile; attachSurfaceIfReady loads it once a surface appears.
     */
    var pendingUrl: String? = null
    @JvmField
    var fileLoaded: Boolean = false
    @JvmField
    var buffering: Boolean = false
    @JvmField
    var ended: Boolean = false
    /**
     * Starts true, so isReadyToPlay is false until the first play.
     */
    @JvmField
    var stopped: Boolean = true

    @JvmField
    val autoRetry: Boolean = true
    /**
     * While this is positive, isStalled reports no stall even during buffering.
     */
    var pendingSeekMs: Long = 0L
    /**
     * How long buffering must last, counted from bufferStartTime, before isStalled reports a
     * stall.
     */
    val stallRetryMs: Long = 5000L

    /**
     * The wanted play/pause state, kept apart from mpv's own state. Stall reloads need it, and
     * isBusy reports it.
     */
    var playWanted: Boolean = true
    var bufferStartTime: Long = 0L
    var loading: Boolean = false
    @JvmField
    val loadTimeout: Runnable = Runnable {
        if (this.loading) {
            loading = false
            if (isHls && !stopped && playWanted) return@Runnable
            if (!stopped && !ended) ended = true
            listener?.onPlaybackError()
        }
    }

    var sessionId: Long = 0L
    /**
     * When it runs with mpv created, it drops the pending URL and the player then reports as
     * buffering.
     */
    val releaseTimeout: Runnable = Runnable { if (mpvCreated) { pendingUrl = null; fileLoaded = false; buffering = true } }
    var lastStopTime: Long = 0L

    override val isPlayerCreated: Boolean get() = mpvCreated

    /**
     * Any previous mpv is torn down first. mpvActive is shared by all MpvPlayer objects, so an
     * instance still marked active elsewhere is also destroyed before the new one is created.
     */
    override fun setSyncData(syncData: SyncResponse, deviceId: String) {
        releaseMpv()
        if (mpvActive) {
            try { MPVLib.destroy() } catch (e: Exception) {}
            mpvActive = false
            mpvCreated = false
        }
        isHls = syncData.exo.transport.equals("hls", ignoreCase = true)
        // Sync data without an mpv block falls back to defaults chosen by transport.
        val mpvConfig: MpvSyncConfig = syncData.mpv ?: SharedHelpers.mpvDefaults(isHls)
        MPVLib.create(context)
        // Options are set between create and init, so mpv reads no config file and applies the
        // values below at init.
        MPVLib.setOptionString("config", "no")

        setOptionIfNotBlank("vo", mpvConfig.vo)
        setOptionIfNotBlank("gpu-context", mpvConfig.gpuContext)
        setOptionIfNotBlank("opengl-es", mpvConfig.openglEs)
        setOptionIfNotBlank("ao", mpvConfig.ao)

        val headerMap = LinkedHashMap<String, String>()
        headerMap["Accept"] = "*/*"
        headerMap["Accept-Encoding"] = "identity"
        headerMap["Connection"] = "keep-alive"
        mpvConfig.httpHeaders.forEach { (key, value) ->
            if (!key.equals("User-Agent", ignoreCase = true)) headerMap[key] = value
        }
        headerMap["User-Agent"] = "FLX2-$deviceId"
        MPVLib.setOptionString("http-header-fields", headerMap.entries.joinToString("") { "${it.key}: ${it.value}," })

        setOptionIfNotBlank("tls-verify", mpvConfig.tlsVerify)
        setOptionIfNotBlank("keep-open", mpvConfig.keepOpen)
        setOptionIfNotBlank("pause-on-eof", mpvConfig.pauseOnEof)
        setOptionIfNotBlank("hr-seek", mpvConfig.hrSeek)
        setOptionIfNotBlank("cache", mpvConfig.cache)
        setOptionIfNotBlank("cache-pause", mpvConfig.cachePause)
        setOptionIfNotBlank("profile", mpvConfig.profile)
        setOptionIfNotBlank("hwdec", mpvConfig.hwdec)
        setOptionIfNotBlank("hwdec-codecs", mpvConfig.hwdecCodecs)
        setOptionIfNotBlank("cache-secs", mpvConfig.cacheSecs)
        setOptionIfNotBlank("demuxer-max-bytes", mpvConfig.demuxerMaxBytes)
        setOptionIfNotBlank("network-timeout", mpvConfig.networkTimeoutSecs)
        setOptionIfNotBlank("hls-playlist-initiation", mpvConfig.hlsPlaylistInitiation)
        setOptionIfNotBlank("video-sync", mpvConfig.videoSync)
        setOptionIfNotBlank("framedrop", mpvConfig.framedrop)

        // The generic options are applied after the named ones, so a key repeated here overrides
        // the value set above.
        mpvConfig.options.forEach { (key, value) -> setOptionIfNotBlank(key, value) }

        MPVLib.init()
        // With idle set, mpv stays alive with no file after a stop instead of exiting.
        MPVLib.setOptionString("force-window", "no")
        MPVLib.setOptionString("idle", "yes")
        MPVLib.addObserver(this)
        // mpv formats: 3 = flag, 5 = double
        MPVLib.observeProperty("pause", 3)
        MPVLib.observeProperty("paused-for-cache", 3)
        MPVLib.observeProperty("eof-reached", 3)
        MPVLib.observeProperty("time-pos", 5)
        // The flags are set before attachSurfaceIfReady because that method returns early while
        // mpvCreated is false.
        mpvCreated = true
        mpvActive = true
        surfaceView.holder.addCallback(this)
        attachSurfaceIfReady()
    }

    /**
     * Tries the runtime property first and falls back to the option; if both fail, the failure is
     * ignored.
     */
    fun setForceWindow(enabled: Boolean) {
        val v = if (enabled) "yes" else "no"
        try {
            MPVLib.setPropertyString("force-window", v)
        } catch (e: Exception) {
            try { MPVLib.setOptionString("force-window", v) } catch (e2: Exception) {}
        }
    }

    /**
     * Index 0 places the surface below the container's other children. A view that already has a
     * parent is left where it is.
     */
    override fun attachTo(container: FrameLayout) {
        if (surfaceView.parent != null) return
        container.addView(surfaceView, 0, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
        ))
    }

    override fun release() {
        releaseMpv()
        if (surfaceView.parent != null) {
            (surfaceView.parent as FrameLayout).removeView(surfaceView)
        }
    }

    override fun setEventListener(l: ParentalControl?) {
        listener = l
    }

    /**
     * Ignored until setSyncData has run. hadFile is captured before fileLoaded is cleared, so
     * loadFile does a full stop and cache clear when replacing a loaded file. After 2000 ms the
     * stall watch is armed if nothing has loaded and the player has not been stopped.
     */
    override fun play(syncData: SyncResponse?, url: String) {
        if (!mpvCreated) return
        loadCounter += 1L
        val c = loadCounter
        handler.removeCallbacks(loadTimeout)
        cancelStallWatch()
        handler.removeCallbacks(startRunnable)
        lastTimePos = -1.0
        pendingSeekMs = 0L
        pendingUrl = url
        currentUrl = url
        val hadFile = fileLoaded
        fileLoaded = false
        ended = false
        playWanted = true
        stopped = false
        loading = true
        surfaceView.post(Runnable {
            if (!mpvCreated || loadCounter != c) return@Runnable
            try {
                loadFile(url, hadFile)
            } catch (e: Exception) {}
        })
        handler.postDelayed(loadTimeout, if (isHls) 3000L else 1500L)
        handler.postDelayed(Runnable { if (!fileLoaded && !stopped) startStallWatch() }, 2000L)
    }

    var lastTimePos: Double = -1.0

    override val isPlaying: Boolean get() = isReadyToPlay()

    /**
     * Non-short-circuit and: all four conditions are evaluated, and all must hold.
     */
    fun isReadyToPlay(): Boolean {
        return fileLoaded and !stopped and playWanted and (!ended)
    }

    /**
     * The order of checks matters. ended wins over buffering, and a created mpv with no loaded
     * file counts as buffering; IDLE appears only when mpv does not exist.
     */
    override val playbackState: PlaybackState get() {
        return if (ended) PlaybackState.ENDED
        else if (buffering) PlaybackState.BUFFERING
        else if (fileLoaded) PlaybackState.READY
        else if (mpvCreated) PlaybackState.BUFFERING
        else PlaybackState.IDLE
    }

    override val isBusy: Boolean get() = playWanted

    override fun reset() { stop() }

    /**
     * Needs mpv, a valid surface, and either a loaded file or a lost surface. If the attach
     * throws, it returns with surfaceLost still set, so a later surfaceChanged tries again. With
     * retryLive and a loaded file, it unpauses and updates the listener's icon.
     */
    fun reattachSurface(retryLive: Boolean) {
        if (!mpvCreated) return
        if (!hasValidSurface()) return
        if (!fileLoaded && !surfaceLost) return
        val holder = surfaceView.holder
        val surface = holder.surface ?: return
        try { MPVLib.detachSurface() } catch (e: Exception) {}
        try {
            MPVLib.attachSurface(surface)
            setForceWindow(true)
            try { MPVLib.setPropertyInt("vid", 1) } catch (v: Exception) {
                try { MPVLib.setPropertyString("vid", "auto") } catch (v2: Exception) {}
            }
            updateSurfaceSize(holder)
        } catch (e: Exception) { return }
        surfaceLost = false
        if (retryLive && fileLoaded) {
            playWanted = true
            try {
                MPVLib.setPropertyBoolean("pause", false)
                stopped = false
            } catch (e: Exception) {}
            listener?.updatePlayPauseIcon(isReadyToPlay())
        }
        if (retryLive) pendingResume = false
    }

    /**
     * The wanted state is recorded even when mpv does not exist yet.
     */
    override fun pause() {
        playWanted = false
        if (mpvCreated) MPVLib.setPropertyBoolean("pause", true)
    }

    override fun resume() {
        playWanted = true
        if (mpvCreated) MPVLib.setPropertyBoolean("pause", false)
    }

    override fun start() {
        playWanted = true
        if (mpvCreated) MPVLib.setPropertyBoolean("pause", false)
    }

    override val view: View get() = surfaceView

    /**
     * Bumping loadCounter drops any posted loads, and clearing currentUrl stops stall reloads. The
     * flags are reset even if mpv's stop command throws. playWanted is left unchanged.
     */
    override fun stop() {
        if (!mpvCreated) return
        loadCounter += 1L
        handler.removeCallbacks(loadTimeout)
        cancelStallWatch()
        lastStopTime = System.currentTimeMillis() + 800L
        pendingUrl = null
        currentUrl = null
        try { MPVLib.command(arrayOf("stop")) } catch (e: Exception) {}
        fileLoaded = false
        ended = false
        buffering = false
        stopped = true
    }

    /**
     * A zero dimension falls back to the stored one. After an earlier 1920x1080, a 0x0 frame sends
     * 1920x1080 again; if neither value is known, nothing is sent.
     */
    fun updateSurfaceSize(holder: SurfaceHolder) {
        val rect: Rect = holder.surfaceFrame
        val w = if (rect.width() > 0) rect.width() else surfaceWidth
        val h = if (rect.height() > 0) rect.height() else surfaceHeight
        if (w > 0 && h > 0) {
            surfaceWidth = w
            surfaceHeight = h
            MPVLib.setPropertyString("android-surface-size", "${w}x$h")
        }
    }

    /**
     * With a file loaded and no URL pending, it only reattaches. Otherwise it attaches the surface
     * and, if a URL is pending, posts a load under a new loadCounter generation.
     */
    fun attachSurfaceIfReady() {
        if (!mpvCreated) return
        if (!hasValidSurface()) return
        if (fileLoaded) {
            val url = pendingUrl
            if (url.isNullOrEmpty()) {
                reattachSurface(pendingResume)
                return
            }
        }
        val holder = surfaceView.holder
        val surface = holder.surface ?: return
        try { MPVLib.detachSurface() } catch (e: Exception) {}
        MPVLib.attachSurface(surface)
        setForceWindow(true)
        try { MPVLib.setPropertyInt("vid", 1) } catch (e: Exception) {
            try { MPVLib.setPropertyString("vid", "auto") } catch (e2: Exception) {}
        }
        updateSurfaceSize(holder)
        val url = pendingUrl
        if (url != null) {
            loadCounter += 1L
            val c = loadCounter
            val hadFile = fileLoaded
            surfaceView.post(Runnable {
                if (!mpvCreated || loadCounter != c) return@Runnable
                try {
                    loadFile(url, hadFile)
                } catch (e: Exception) {}
            })
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        attachSurfaceIfReady()
    }

    /**
     * The size is stored even when zero, but mpv is only told about positive sizes.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (!mpvCreated) return
        surfaceWidth = width
        surfaceHeight = height
        if (width > 0 && height > 0) MPVLib.setPropertyString("android-surface-size", "${width}x$height")
        if ((surfaceLost || pendingResume) && fileLoaded) reattachSurface(pendingResume)
    }

    /**
     * force-window is switched off before the surface is detached. surfaceLost is marked only when
     * a file was loaded.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (!mpvCreated) return
        if (fileLoaded) surfaceLost = true
        setForceWindow(false)
        try { MPVLib.detachSurface() } catch (e: Exception) {}
    }

    fun hasValidSurface(): Boolean {
        val holder = surfaceView.holder
        val surface = holder.surface
        return surface != null && surface.isValid
    }

    /**
     * Without a valid surface, it only remembers the URL for attachSurfaceIfReady. Exceptions from
     * attach or loadfile reach the caller; the runnables posted by play and attachSurfaceIfReady
     * swallow them.
     */
    fun loadFile(url: String, retryLive: Boolean) {
        if (!hasValidSurface()) {
            pendingUrl = url
            return
        }
        val surface = surfaceView.holder.surface!!
        MPVLib.attachSurface(surface)
        MPVLib.setOptionString("force-window", "yes")
        MPVLib.setPropertyInt("vid", 1)
        // A first load only clears the cache. Replacing a loaded file also stops playback and
        // resets the state flags before loadfile replaces the file.
        if (!retryLive) {
            try { MPVLib.command(arrayOf("cache-clear")) } catch (e: Exception) {}
        } else {
            lastStopTime = System.currentTimeMillis() + 800L
            try { MPVLib.command(arrayOf("stop")) } catch (e: Exception) {}
            try { MPVLib.command(arrayOf("cache-clear")) } catch (e: Exception) {}
            fileLoaded = false
            ended = false
            buffering = false
        }
        MPVLib.command(arrayOf("loadfile", url, "replace"))
        MPVLib.setPropertyBoolean("pause", false)
        try { MPVLib.setPropertyBoolean("eof-reached", false) } catch (e: Exception) {}
        ended = false
        stopped = false
        pendingUrl = null
    }

    /**
     * Checked in order: no file or not wanted means no stall, and ended always means stall.
     * Otherwise it is a stall only if buffering has lasted at least stallRetryMs; buffering for
     * 3000 ms gives false, and for 6000 ms gives true.
     */
    fun isStalled(): Boolean {
        if (!fileLoaded) return false
        if (!playWanted) return false
        if (ended) return true

        if (pendingSeekMs > 0L) return false

        val elapsed = System.currentTimeMillis() - bufferStartTime
        return buffering && elapsed >= stallRetryMs
    }

    /**
     * Arms the watch and reloads after 400 ms. The throttle in reloadCurrent may drop that reload,
     * and if the watch is still armed, stallCheck reloads again 5000 ms later.
     */
    fun resumeAfterStall() {
        if (isInRetryWindow()) return
        if (autoRetry && !currentUrl.isNullOrEmpty() && playWanted) {
            startStallWatch()
            handler.postDelayed(Runnable { reloadCurrent() }, 400L)
        }
    }

    fun startStallWatch() {
        if (autoRetry && !currentUrl.isNullOrEmpty() && playWanted) {
            val was = seekScheduled
            seekScheduled = true
            if (!was) rescheduleStallCheck()
        }
    }

    /**
     * Clearing the flag as well as the callback means a stallCheck that is already running does
     * nothing.
     */
    fun cancelStallWatch() {
        seekScheduled = false
        handler.removeCallbacks(stallCheck)
        handler.removeCallbacks(startRunnable)
    }

    /**
     * Does nothing unless armed. Removing the callback first keeps at most one stallCheck pending.
     */
    fun rescheduleStallCheck() {
        if (!seekScheduled) return
        handler.removeCallbacks(stallCheck)
        handler.postDelayed(stallCheck, stallTimeoutMs)
    }

    /**
     * Checked in order: retry window, URL, mpv and wanted state, then the throttle. lastReloadTime
     * is stamped before loading, and loadFile with retryLive true always does a full stop first.
     */
    fun reloadCurrent() {
        if (isInRetryWindow()) return
        val url = currentUrl ?: return
        if (!mpvCreated || !playWanted) return
        val now = System.currentTimeMillis()
        if (now - lastReloadTime < reloadThrottleMs) return
        lastReloadTime = now
        ended = false
        fileLoaded = false
        lastStopTime = System.currentTimeMillis() + 800L
        loadFile(url, true)
    }

    fun isInRetryWindow(): Boolean { return System.currentTimeMillis() < retryDeadline }

    override fun eventProperty(property: String) {
    }

    /**
     * mpv observer callbacks are handed to the main-looper handler instead of being handled in
     * place.
     */
    override fun eventProperty(property: String, value: Boolean) {
        handler.post(EventRunnable(property, this, value))
    }

    /**
     * Of the double properties, only time-pos is forwarded.
     */
    override fun eventProperty(property: String, value: Double) {
        if (property == "time-pos") handler.post(PositionTask(value, this))
    }

    override fun eventProperty(property: String, value: Long) {
    }

    override fun eventProperty(property: String, value: String) {
    }

    override fun event(eventId: Int) {
        handler.post(EventTask(eventId, this))
    }

    /**
     * sessionId is incremented and the surface callback removed before destroy, so later surface
     * events no longer reach this object. When mpv was never created, only the timers and flags
     * are reset.
     */
    fun releaseMpv() {
        handler.removeCallbacks(loadTimeout)
        handler.removeCallbacks(releaseTimeout)
        sessionId += 1L
        cancelStallWatch()
        surfaceView.holder.removeCallback(this)
        if (mpvCreated) {
            MPVLib.removeObserver(this)
            try { MPVLib.detachSurface() } catch (e: Exception) {}
            MPVLib.destroy()
            mpvCreated = false
            mpvActive = false
        }
        pendingUrl = null
        fileLoaded = false
        stopped = true
        buffering = false
        ended = false
        surfaceLost = false
        pendingResume = false
    }

    companion object {
        /**
         * Volatile and kept in the companion, so every MpvPlayer sees the same value.
         */
        @Volatile var mpvActive: Boolean = false

        /**
         * Blank values are skipped, leaving mpv's default for that option.
         */
        fun setOptionIfNotBlank(name: String, value: String) {
            if (value.isNotBlank()) MPVLib.setOptionString(name, value)
        }
    }
}
