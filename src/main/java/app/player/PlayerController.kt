/*
 * Runs one media3 ExoPlayer inside a PlayerView and decides, for each new URL and sync config,
 * whether to load into the existing player or tear it down and build a new one. A generation
 * counter is raised by play, stop, reset and release. Every chained or delayed step
 * (prepareSurface, loadSource, startPlayback, retryIfNeeded, resumeAfterError) compares the gen it
 * was handed with that counter and quietly exits when they differ. The rebuild path goes
 * prepareSurface, then a posted task or surface callback, then retryIfNeeded, where setupPlayer
 * builds the player and startPlayback sets the item and arms start watchdogs. onPrepared then
 * marks that generation as started and records video size and frame rate.
 */
package app.player

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.ui.PlayerView
import app.parental.ParentalControl
import app.sync.ExoSyncConfig
import app.sync.SyncResponse
import java.util.Locale

class PlayerController(context: Context) : Player {
    /**
     * Only the application context is stored; the PlayerView below is created from the
     * constructor's context argument instead.
     */
    val context: Context = context.applicationContext
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Computed once at construction: true when the UI mode is television or either the leanback or
     * the television system feature is present.
     */
    val isTv = run {
        val uiModeManager = this.context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        val packageManager = this.context.packageManager
        uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
    }
    /**
     * TV values are longer. shortTimeout delays errorRunnable in loadSource, and longTimeout
     * delays timeoutRunnable in startPlayback.
     */
    val shortTimeout = if (isTv) 2000L else 1000L
    val longTimeout = if (isTv) 5000L else 3500L
    /**
     * Delay before preparedRunnable runs after prepareSurface adds a surface callback.
     */
    val retryDelay = if (isTv) 800L else 400L
    /**
     * In play, a player flagged hasError is rebuilt only once this long has passed since
     * errorTime. On a phone, an error 1000 ms old rebuilds, while one 300 ms old goes through
     * loadSource.
     */
    val errorRetryDelay = if (isTv) 1500L else 800L
    val bufferedCount = 2
    /**
     * Generation saved by prepareSurface for retryIfNeeded to consume; -1 means nothing is
     * pending.
     */
    var restoreIndex = -1
    /**
     * The resetView argument saved by prepareSurface, later passed to startPlayback as its watch
     * flag.
     */
    var showOnError = true
    /**
     * Posted by prepareSurface after retryDelay when a surface callback was added; clearPending
     * and retryIfNeeded remove it.
     */
    val preparedRunnable = ControllerTask(this, 0)
    val playerView = PlayerView(context).apply {
        setKeepScreenOn(true)
        setUseController(false)
        isFocusable = false
        isFocusableInTouchMode = false
        // With false, the view does not hold the last frame when its player is reset or swapped.
        setKeepContentOnPlayerReset(false)
        // 3 = fill the view
        setResizeMode(3)
    }

    var playerListener: PlayerListener? = null
    /**
     * Last sync data seen; play falls back to it when called with null.
     */
    var currentItem: SyncResponse? = null
    var deviceId = ""
    /**
     * lastUrl holds the normalised form used only to detect a URL change, while currentUrl keeps
     * the URL exactly as given.
     */
    var lastUrl: String? = null
    var currentUrl: String? = null
    /**
     * generation is the validity token for queued work. preparedGeneration is the gen given to the
     * last startPlayback and is -1 after stop or reset; onPrepared acts only when the two are
     * equal.
     */
    var generation = 0
    var preparedGeneration = 0
    var loadStartTime = 0L
    @JvmField
    var hasError = false
    var prepared = false
    var errorTime = 0L
    var restored = false
    /**
     * Set to the generation in onPrepared, and -1 whenever a new start begins.
     */
    var lastIndex = -1
    /**
     * Non-zero once something has played. play uses them to decide whether to set pendingSeek on a
     * URL change.
     */
    var aspectRatio = 0f
    var lastVideoFps = 0f
    var pendingSeek = false
    var videoWidth = 0
    var videoHeight = 0
    var frameRate = 0f
    /**
     * buffering is set by onBufferingStart; started is set by onPrepared. Both are reset by play
     * and startPlayback, so each generation starts over.
     */
    var buffering = false
    var started = false
    var retryCount = 0
    /**
     * Delay for startRunnable. It comes from startupBufferingTimeoutMs, defaults to 9000, and
     * applyLoadTimeout only stores positive values.
     */
    var timeoutMs = 9000L
    /**
     * Generation for which startPlayback last armed the start watchdogs.
     */
    var lastSurfaceIndex = -1
    @JvmField
    var needsRebuild = false
    var bufferingCount = 0
    /**
     * surfaceWaiting is true while prepareSurface waits on a SurfaceHolder callback; only one
     * SurfaceCallback is registered at a time.
     */
    var surfaceWaiting = false
    var surfaceCallback: SurfaceCallback? = null
    /**
     * URL and sync data saved by prepareSurface and consumed, then nulled, by retryIfNeeded.
     */
    var pendingTitle: String? = null
    var pendingMedia: SyncResponse? = null

    /**
     * Posted by startPlayback after timeoutMs; cancelStartCallbacks removes it together with
     * timeoutRunnable.
     */
    val startRunnable = ControllerTask(this, 2)

    val timeoutRunnable = ControllerTask(this, 3)

    /**
     * liveMode comes from exo.stallRecover and enables the stall check in isWaitingForBuffer. The
     * three values after it are set by applyBufferConfig.
     */
    var liveMode = false
    var bufferTimeout = 5000L
    var minBufferTime = 2000L
    var loadTimeout = 2000L

    /**
     * lastPlayTime is set to now on each URL change and is the start of the bufferTimeout window.
     * idle set to true makes isWaitingForBuffer return false.
     */
    var lastPlayTime = 0L
    var idle = true
    /**
     * lastRetryTime and retryPending throttle maybeRetry: at most one stallRunnable queued, and
     * posts spaced at least loadTimeout apart.
     */
    var lastRetryTime = 0L
    var stallStartTime = 0L
    var stallDuration = 0L
    var retryPending = false

    /**
     * Posted 500 ms after a URL change, and only when idle is false.
     */
    val retryRunnable = ControllerTask(this, 4)

    /**
     * Posted at once by maybeRetry; resetTimers, play and releasePlayer remove it.
     */
    val stallRunnable = ControllerTask(this, 5)

    /**
     * A start deferred by loadSource: the generation, URL, item and the four flags it was judged
     * on. clearRetry resets the whole group.
     */
    var errorPending = false
    var pendingIndex = -1
    var pendingUrl: String? = null
    var pendingItem: SyncResponse? = null
    var pendingRecovery = false
    var pendingLive = false
    var pendingStale = false
    var pendingReady = false

    /**
     * Posted by loadSource after shortTimeout when a start is deferred.
     */
    val errorRunnable = ControllerTask(this, 6)

    /**
     * Last container given to attachTo, used by setViewDetached(false) to put the view back.
     * retryIfNeeded does not build a player while detached is true.
     */
    var container: FrameLayout? = null
    var detached = false

    @JvmField
    var eventListener: ParentalControl? = null

    var playerEventListener: ExoEventListener? = null

    /**
     * Null until setupPlayer runs, and again after releasePlayer.
     */
    var player: ExoPlayer? = null

    /**
     * Maps the player's integer state; a null player or any other value reports IDLE.
     */
    override val playbackState: PlayerState
        get() = when (player?.playbackState) {
            2 -> PlayerState.BUFFERING
            3 -> PlayerState.READY
            4 -> PlayerState.ENDED
            else -> PlayerState.IDLE
        }

    override val isPlaying: Boolean
        get() = player?.isPlaying == true

    /**
     * True whenever playWhenReady is set, including while buffering and before the first frame.
     */
    override val isBusy: Boolean
        get() = player?.playWhenReady == true

    override val isPlayerCreated: Boolean
        get() = player != null

    override val view: View
        get() = playerView

    override fun setEventListener(listener: ParentalControl?) {
        eventListener = listener
    }

    /**
     * Detaching drops pending surface work, watchdogs and stall timers and unbinds the view, but
     * keeps the player. Reattaching only shows the view and re-adds it; the player is bound to the
     * view again by refreshView, retryIfNeeded or setupPlayer.
     */
    fun setViewDetached(detached: Boolean) {
        this.detached = detached
        if (detached) {
            clearPending()
            cancelStartCallbacks()
            resetTimers()
            try {
                playerView.setPlayer(null)
            } catch (_: Exception) {
            }
            // The view is removed from its parent, or only hidden when it has no parent or the
            // removal throws.
            try {
                (playerView.parent as? ViewGroup)?.removeView(playerView)
                    ?: run { playerView.visibility = View.GONE }
            } catch (_: Exception) {
                try {
                    playerView.visibility = View.GONE
                } catch (_: Exception) {
                }
            }
            return
        }
        try {
            playerView.visibility = View.VISIBLE
            val container = container
            if (container != null && playerView.parent == null) {
                // Index 0 places the view beneath the container's other children, as attachTo
                // does.
                container.addView(playerView, 0, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                ))
            }
        } catch (_: Exception) {
        }

    }

    /**
     * Clears stall tracking and sets idle, so isWaitingForBuffer stays false until play clears
     * idle again on a URL change.
     */
    fun resetTimers() {
        idle = true
        stallStartTime = 0L
        stallDuration = 0L
        retryPending = false
        mainHandler.removeCallbacks(retryRunnable)
        mainHandler.removeCallbacks(stallRunnable)
    }

    /**
     * Reloads the current URL only if no newer generation started since the error. With no player
     * it takes the full surface and rebuild path.
     */
    fun retryLoad(generationAtErrorTime: Int) {
        if (generationAtErrorTime != generation) {
            return
        }
        val url = currentUrl ?: return
        val item = currentItem ?: return
        if (player == null) {
            prepareSurface(url, item, generationAtErrorTime, true)
            return
        }
        loadSource(url, item, generationAtErrorTime)
    }

    /**
     * True only in liveMode, when not idle, when the URL does not end in .png, and within
     * bufferTimeout of lastPlayTime. With bufferTimeout 5000, a URL change 3000 ms ago gives true,
     * and one 6000 ms ago gives false.
     */
    fun isWaitingForBuffer(): Boolean {
        if (!liveMode || idle) {
            return false
        }
        if (isPngUrl(currentUrl)) {
            return false
        }
        val lastPlayTime = lastPlayTime
        if (lastPlayTime <= 0L) {
            return false
        }
        val now = System.currentTimeMillis()
        return now - lastPlayTime < bufferTimeout
    }

    /**
     * Acts at most once per generation, before the start and only after startPlayback has run for
     * it. It then forces a full rebuild through reloadSource with force true.
     */
    fun onBufferingStart() {
        if (buffering || started) {
            return
        }
        val gen = generation
        if (preparedGeneration != gen) {
            return
        }
        pendingSeek = false
        buffering = true
        needsRebuild = true
        reloadSource(gen, true)
    }

    fun resumeAfterError() {
        // Runs the start that loadSource deferred. If the saved flags still call for deferral, it
        // returns and leaves them in place.
        if (!errorPending || pendingIndex != generation) {
            return
        }
        if (pendingRecovery && !pendingLive) {
            return
        }
        if (pendingStale && !pendingReady) {
            return
        }
        val url = pendingUrl ?: return
        val item = pendingItem ?: return
        // The values are read into locals first, because clearRetry nulls pendingUrl and
        // pendingItem and sets pendingIndex to -1.
        val idx = pendingIndex
        val exp = player
        if (exp == null) {
            clearRetry()
            prepareSurface(url, item, idx, true)
            return
        }
        clearRetry()
        startPlayback(exp, url, item, idx, true)
    }

    override fun release() {
        // Raising the generation makes any queued task for the old one exit when it runs.
        generation++
        clearPending()
        cancelStartCallbacks()
        resetTimers()
        releasePlayer()
        val viewToRemove: View = playerView
        // The parent is cast to FrameLayout, the type that attachTo and setViewDetached add the
        // view to.
        if (viewToRemove.parent != null) {
            (viewToRemove.parent as FrameLayout).removeView(viewToRemove)
        }
    }

    override fun attachTo(container: FrameLayout) {
        // The container is recorded even when the view already has a parent, but the view is only
        // added when it has none.
        this.container = container
        val view: View = playerView
        if (view.parent != null) {
            return
        }
        container.addView(view, 0, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        ))

    }

    override fun pause() {
        player?.pause()
    }

    override fun resume() {
        player?.play()
    }

    override fun start() {
        player?.play()
    }

    override fun stop() {
        // Invalidates queued work and the pending start but keeps the player, its listeners and
        // the stall timers.
        generation++
        preparedGeneration = -1
        lastIndex = -1
        clearPending()
        cancelStartCallbacks()
        try {
            player?.stop()
        } catch (_: Exception) {
        }
    }

    override fun reset() {
        // Also marks hasError and needsRebuild so the next play rebuilds through prepareSurface.
        // Clearing both URLs makes that play count as a URL change.
        generation++
        preparedGeneration = -1
        lastIndex = -1
        clearPending()
        cancelStartCallbacks()
        resetTimers()
        hasError = true
        needsRebuild = true
        try {
            player?.clearMediaItems()
        } catch (_: Exception) {
        }
        lastUrl = null
        currentUrl = null

    }

    override fun play(syncData: SyncResponse?, url: String) {
        // Null syncData reuses currentItem; with neither, the call does nothing.
        val item = syncData ?: currentItem ?: return
        currentItem = item
        val exo = item.exo
        applyBufferConfig(exo)
        applyLoadTimeout(exo)
        // Query stripped, then trimmed and lowercased, so "/a/Live.M3U8?t=1" and
        // "/a/live.m3u8?t=2" both give "/a/live.m3u8" and are not a change.
        val str = url.substringBefore('?').trim().lowercase(Locale.ROOT)
        val changed = str != lastUrl
        // True only for a changed URL with an existing player and a non-null previous currentUrl,
        // when the last start never completed or a rebuild is flagged. True leads to the third
        // branch below.
        val reuse = changed && player != null && (!started || needsRebuild) && currentUrl != null
        // Set when switching away from content that has already played (size or fps recorded);
        // onPrepared and onBufferingStart clear it.
        if (changed && started && (aspectRatio > 0f || lastVideoFps > 0f)) {
            pendingSeek = true
        }

        lastUrl = str
        currentUrl = url
        // The new generation invalidates every callback queued for the previous URL before the
        // state below is reset.
        val gen = generation + 1
        generation = gen
        clearPending()
        cancelStartCallbacks()
        mainHandler.removeCallbacks(stallRunnable)
        retryPending = false
        started = false
        retryCount = 0
        bufferingCount = 0
        buffering = false
        prepared = false
        lastIndex = -1
        loadStartTime = System.currentTimeMillis()
        videoWidth = 0
        videoHeight = 0
        frameRate = 0f
        // Stall tracking restarts only on a URL change. idle becomes false only in liveMode for a
        // non-.png URL, and then retryRunnable is armed for 500 ms.
        if (changed) {
            mainHandler.removeCallbacks(retryRunnable)
            mainHandler.removeCallbacks(stallRunnable)
            val now = System.currentTimeMillis()
            lastPlayTime = now
            idle = !(liveMode && !isPngUrl(currentUrl))
            stallStartTime = 0L
            stallDuration = 0L
            retryPending = false
            lastRetryTime = 0L
            if (!idle) {
                mainHandler.postDelayed(retryRunnable, 500L)
            }
        }
        // No player means building one. A healthy player without reuse or needsRebuild is reloaded
        // in place. Otherwise the player is rebuilt with needsRebuild set.
        if (player == null) {
            prepareSurface(url, item, gen, true)
        } else if (!reuse && !needsRebuild) {
            if (hasError && System.currentTimeMillis() - errorTime >= errorRetryDelay) {
                hasError = false
                prepareSurface(url, item, gen, true)
            } else {
                loadSource(url, item, gen)
            }

        } else {
            hasError = false
            needsRebuild = true
            prepareSurface(url, item, gen, true)
        }
    }

    override fun setSyncData(data: SyncResponse, deviceId: String) {
        // deviceId is stored before setupPlayer because the HTTP user agent is built from it.
        // lastUrl is cleared so the next play counts as a change.
        this.deviceId = deviceId
        currentItem = data
        lastUrl = null
        applyBufferConfig(data.exo)
        applyLoadTimeout(data.exo)
        hasError = false
        setupPlayer(data)
    }

    fun applyBufferConfig(exo: ExoSyncConfig) {
        liveMode = exo.stallRecover
        // Unparsable or non-positive strings fall back to the defaults. For stallRecoverAfterMs
        // "6000" and stallRecoverMinIntervalMs "5000", bufferTimeout is 6000, loadTimeout 5000
        // (uncapped), cap 4000 and minBufferTime 4000. With "300" instead, minBufferTime becomes
        // 1000.
        bufferTimeout = exo.stallRecoverAfterMs.toLongOrNull()?.takeIf { it > 0 } ?: 5000L
        var intervalMs = exo.stallRecoverMinIntervalMs.toLongOrNull()?.takeIf { it > 0 } ?: 2000L
        loadTimeout = intervalMs
        val cap = (bufferTimeout * 2) / 3
        if (intervalMs > cap) {
            intervalMs = cap
        }
        minBufferTime = if (intervalMs < 1000L) 1000L else intervalMs
    }

    fun applyLoadTimeout(exo: ExoSyncConfig) {
        // Non-numeric or non-positive values give 9000.
        timeoutMs = exo.startupBufferingTimeoutMs.toLongOrNull()
            ?.takeIf { it > 0 }
            ?: 9000L
    }

    /**
     * Listeners come off the old player before release(), and the view is unbound before the new
     * player is bound. A fresh player is built from item.exo on every call.
     */
    fun setupPlayer(item: SyncResponse) {
        cancelStartCallbacks()
        removeListeners()
        try {
            player?.release()
        } catch (_: Exception) {
        }
        player = null
        playerView.setPlayer(null)
        restored = false

        val exo = item.exo
        // Each value falls back to its default only when the string does not parse; toIntOrNull
        // still accepts negatives.
        var minBufferMs = exo.minBufferMs.toIntOrNull() ?: 200
        val maxBufferMs = exo.maxBufferMs.toIntOrNull() ?: 15000
        var bufferForPlaybackMs = exo.bufferForPlaybackMs.toIntOrNull() ?: 100
        var bufferAfterRebufferMs = exo.bufferForPlaybackAfterRebufferMs.toIntOrNull() ?: 50
        val connectTimeoutMs = exo.connectTimeoutMs.toIntOrNull() ?: 5000
        val readTimeoutMs = exo.readTimeoutMs.toIntOrNull() ?: 5000
        // Example: min 200, after-rebuffer 300 and playback 500 become min 300 and playback 300.
        if (minBufferMs < bufferAfterRebufferMs) {
            minBufferMs = bufferAfterRebufferMs
        }
        if (bufferForPlaybackMs > minBufferMs) {
            bufferForPlaybackMs = minBufferMs
        }

        // HLS raises floors. On a phone the defaults become min 2800, after-rebuffer 350 and
        // playback 900; the reorder steps then keep playback within min.
        val isHls = exo.transport.equals("hls", ignoreCase = true)
        if (isHls) {
            minBufferMs = maxOf(minBufferMs, if (isTv) 3500 else 2800)
            bufferAfterRebufferMs = maxOf(bufferAfterRebufferMs, if (isTv) 500 else 350)
            bufferForPlaybackMs = maxOf(bufferForPlaybackMs, if (isTv) 1200 else 900)
            if (bufferForPlaybackMs > minBufferMs) {
                bufferForPlaybackMs = minBufferMs
            }
            if (minBufferMs < bufferAfterRebufferMs) {
                minBufferMs = bufferAfterRebufferMs
            }
            if (bufferForPlaybackMs > minBufferMs) {
                bufferForPlaybackMs = minBufferMs
            }
        }

        // setBufferDurationsMs checks the same ordering (each value ≥ 0, min ≥ both playback
        // values, max ≥ min) and throws otherwise.
        val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
        val loadControl = DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(
            minBufferMs,
            maxBufferMs,
            bufferForPlaybackMs,
            bufferAfterRebufferMs,
        ).setTargetBufferBytes(C.LENGTH_UNSET).setPrioritizeTimeOverSizeThresholds(!isHls).build()

        val httpFactory = DefaultHttpDataSource.Factory()
        // Redirects may switch between http and https, and 302 redirects keep POST.
        httpFactory.setAllowCrossProtocolRedirects(true)
        httpFactory.setConnectTimeoutMs(connectTimeoutMs)
        httpFactory.setReadTimeoutMs(readTimeoutMs)
        httpFactory.setUserAgent("FLX2-$deviceId")
        httpFactory.setKeepPostFor302Redirects(true)
        val staticParams = mapOf(
            "Accept" to "*/*",
            "Accept-Encoding" to "identity",
            "Connection" to "keep-alive",
        )
        httpFactory.setDefaultRequestProperties(staticParams)
        // The data source made from context is replaced: every load goes through httpFactory.
        val sourceProvider = DefaultMediaSourceFactory(
            context,
            DefaultExtractorsFactory(),
        )
        sourceProvider.setDataSourceFactory(httpFactory)
        sourceProvider.setLoadErrorHandlingPolicy(ErrorPolicy())

        val exoSync = item.exo
        val playerBuilder = ExoPlayer.Builder(context)
        playerBuilder.setLoadControl(loadControl)
        playerBuilder.setMediaSourceFactory(sourceProvider)
        val renderersConfig = DefaultRenderersFactory(context)
        // With decoder fallback on, a failing decoder can be replaced by a lower-priority one.
        renderersConfig.setEnableDecoderFallback(exoSync.decoderFallback)
        // Matching is trimmed and case-insensitive. "hardware" and "prefer_hardware" set the same
        // value, as do "software" and "prefer_software". Unrecognised values leave the
        // extension renderer mode (0 off, 1 on, 2 prefer) untouched. Only "software_only" also
        // installs SoftwareCodecSelector.
        when (exoSync.videoDecoder.trim().lowercase(Locale.ROOT)) {
            "prefer_hardware" -> renderersConfig.setExtensionRendererMode(0)
            "prefer_software" -> renderersConfig.setExtensionRendererMode(2)
            "hardware" -> renderersConfig.setExtensionRendererMode(0)
            "software_only" -> {
                renderersConfig.setExtensionRendererMode(1)
                renderersConfig.setMediaCodecSelector(SoftwareCodecSelector)
            }
            "software" -> renderersConfig.setExtensionRendererMode(2)
            else -> {}
        }
        playerBuilder.setRenderersFactory(renderersConfig)
        // Tunneling is enabled only for "on", ignoring case; any other value disables it.
        val tunneling = exoSync.tunneling.equals("on", ignoreCase = true)
        val trackSelector = DefaultTrackSelector(context)
        val parametersBuilder = trackSelector.buildUponParameters()
        parametersBuilder.setTunnelingEnabled(tunneling)
        trackSelector.setParameters(parametersBuilder)
        playerBuilder.setTrackSelector(trackSelector)

        // 5000 ms for release() and for detaching the surface before they count as timed out.
        try {
            playerBuilder.setReleaseTimeoutMs(5000L)
            playerBuilder.setDetachSurfaceTimeoutMs(5000L)
        } catch (_: Throwable) {
        }
        // The new player is bound to the view, and both listeners are kept in fields so
        // removeListeners can detach them before the next release.
        val controller = playerBuilder.build()
        player = controller
        playerView.setPlayer(controller)

        val listener = ExoEventListener(this)
        playerEventListener = listener
        controller.addListener(listener)
        val pl = PlayerListener(this)
        playerListener = pl
        controller.addAnalyticsListener(pl)
    }

    fun removeListeners() {
        // With no player, the listener fields are left as they are.
        val controller = player ?: return
        val listener = playerEventListener
        if (listener != null) {
            controller.removeListener(listener)
        }
        playerEventListener = null
        val pl = playerListener
        if (pl != null) {
            controller.removeAnalyticsListener(pl)
        }
        playerListener = null
    }

    fun prepareSurface(url: String, syncData: SyncResponse, gen: Int, resetView: Boolean) {
        // Releases the player and saves url, item, gen and resetView for retryIfNeeded, which is
        // reached through one of the posted tasks or the surface callback below.
        if (gen != generation) {
            return
        }
        clearPending()
        cancelStartCallbacks()
        releasePlayer()
        restored = false
        errorTime = System.currentTimeMillis()
        hasError = false
        pendingTitle = url
        pendingMedia = syncData
        restoreIndex = gen
        showOnError = resetView
        val view = playerView
        if (gen != generation) {
            return
        }
        try {
            // Hidden while the player is rebuilt; retryIfNeeded makes it visible again.
            view.visibility = View.GONE
            view.requestLayout()
        } catch (_: Exception) {
        }
        // The surface counts as usable only when the view's video surface is a SurfaceView whose
        // holder surface is valid.
        val surface = view.videoSurfaceView
        val holder = if (surface is SurfaceView) surface.holder else null
        val surfaceOk = if (holder != null) {
            try {
                val videoSurface = holder.surface
                videoSurface != null && videoSurface.isValid
            } catch (_: Exception) {
                false
            }
        } else {
            false
        }
        // Any earlier callback is removed first, so only one is registered. If addCallback throws,
        // SurfaceTask code 1 is posted at once; with no usable surface, code 0 is posted.
        if (holder != null && surfaceOk) {
            surfaceWaiting = true
            removeSurfaceCallback()
            val callback = SurfaceCallback(this)
            surfaceCallback = callback
            try {
                holder.addCallback(callback)
            } catch (_: Exception) {
                surfaceWaiting = false
                mainHandler.post(SurfaceTask(gen, this, 1))
                return
            }
            mainHandler.postDelayed(preparedRunnable, retryDelay)
        } else {
            mainHandler.post(SurfaceTask(gen, this, 0))
        }
    }

    fun loadSource(url: String, syncData: SyncResponse, gen: Int) {
        // Reuses the existing player by clearing it. A failure there sets hasError and falls back
        // to a full rebuild under the same generation.
        if (gen != generation) {
            return
        }
        val controller = player
        if (controller == null) {
            prepareSurface(url, syncData, gen, true)
            return
        }
        clearRetry()
        cancelStartCallbacks()
        val wasRecovering = restored
        try {
            controller.stop()
            controller.clearMediaItems()
        } catch (_: Exception) {
            hasError = true
            prepareSurface(url, syncData, gen, true)
            return
        }
        // The generation is checked again after the player calls, before any deferral state is
        // written.
        if (gen != generation) {
            return
        }
        pendingRecovery = true
        // pendingLive records whether the player reports state 1 (IDLE in playbackState).
        // pendingReady is false only when restored was true before the calls and still is.
        pendingLive = controller.playbackState == 1
        pendingStale = wasRecovering
        pendingReady = !wasRecovering || !restored
        // pendingRecovery was just set true, so this defers whenever state is not 1. It also defers
        // when restored was true before the calls and still is. The saved url, item and gen are
        // picked up by resumeAfterError once errorRunnable runs after shortTimeout.
        if ((pendingRecovery && !pendingLive) || (wasRecovering && !pendingReady)) {
            errorPending = true
            pendingIndex = gen
            pendingUrl = url
            pendingItem = syncData
            mainHandler.postDelayed(errorRunnable, shortTimeout)
            return
        }
        startPlayback(controller, url, syncData, gen, true)
    }

    fun startPlayback(controller: ExoPlayer, url: String, syncData: SyncResponse, gen: Int, watch: Boolean) {
        // Any exception while setting up the item sets hasError and rebuilds through
        // prepareSurface with the same generation.
        if (gen != generation) {
            return
        }
        try {
            lastIndex = -1
            // preparedGeneration is set before prepare, so onPrepared for this generation passes
            // its check.
            preparedGeneration = gen
            loadStartTime = System.currentTimeMillis()
            started = false
            val source = buildMediaSource(syncData, url)
            controller.setMediaItem(source)
            controller.prepare()
            controller.playWhenReady = true
            // Watchdogs are armed only when watch is true and the URL does not end in .png.
            // startRunnable also needs a positive timeoutMs.
            if (watch) {
                cancelStartCallbacks()
                if (!isPngUrl(currentUrl)) {
                    lastSurfaceIndex = gen
                    val timeout = timeoutMs
                    if (timeout > 0) {
                        mainHandler.postDelayed(startRunnable, timeout)
                    }
                    mainHandler.postDelayed(timeoutRunnable, longTimeout)
                }
            }
        } catch (_: Exception) {
            hasError = true
            prepareSurface(url, syncData, gen, true)
        }
    }

    fun retryIfNeeded() {
        // The saved state is taken and cleared before any check, so only the first call after
        // prepareSurface acts; a repeat finds restoreIndex at -1.
        val renderer = playerView
        val index = restoreIndex
        val url = pendingTitle
        val syncData = pendingMedia
        val resetView = showOnError
        pendingTitle = null
        pendingMedia = null
        restoreIndex = -1
        surfaceWaiting = false
        removeSurfaceCallback()
        mainHandler.removeCallbacks(preparedRunnable)
        if (index != generation) {
            return
        }
        if (url == null || syncData == null) {
            return
        }
        // While detached no player is built. The flags make the next play go through
        // prepareSurface.
        if (detached) {
            hasError = true
            needsRebuild = true
            return
        }
        try {
            renderer.visibility = View.VISIBLE
            renderer.requestLayout()
        } catch (_: Exception) {
        }
        try {
            // setupPlayer builds a fresh player from the saved sync data. needsRebuild is cleared
            // only once startPlayback returns.
            setupPlayer(syncData)
            val controller = player
            if (controller == null) {
                if (index == generation) {
                    eventListener?.onPlaybackError()
                }
                return
            }
            try {
                renderer.setPlayer(null)
                renderer.setPlayer(controller)
            } catch (_: Exception) {
            }
            startPlayback(controller, url, syncData, index, resetView)
            needsRebuild = false
        } catch (_: Exception) {
            // Failures reach onPlaybackError only while the generation is still current.
            hasError = true
            needsRebuild = true
            if (index == generation) {
                eventListener?.onPlaybackError()
            }
        }
    }

    /**
     * Forces a relayout and rebinds the current player to the view; with no player, only the
     * relayout happens.
     */
    fun refreshView() {
        val renderer = playerView
        try {
            renderer.requestLayout()
            renderer.videoSurfaceView?.requestLayout()
            val controller = player ?: return
            renderer.setPlayer(null)
            renderer.setPlayer(controller)
        } catch (_: Exception) {
        }
    }

    fun buildMediaSource(syncData: SyncResponse?, url: String?): MediaItem {
        // A null syncData, exo or transport compares as not HLS. Non-HLS items carry only the URI,
        // and the media source factory infers the format.
        if (syncData?.exo?.transport.equals("hls", ignoreCase = true)) {
            val uri = if (url == null) null else Uri.parse(url)
            val defaultOffset = if (isTv) 12000L else 8000L
            // Target offset defaults to 8000 ms on phones and 12000 ms on TV. Min and max are used
            // only when both are positive and min < max, e.g. 2000 and 10000. Otherwise both get
            // the same fixed negative value.
            val targetOffset = syncData?.exo?.liveTargetOffsetMs?.toLongOrNull()?.takeIf { it > 0L } ?: defaultOffset
            val minOffset = syncData?.exo?.liveMinOffsetMs?.toLongOrNull()
            val maxOffset = syncData?.exo?.liveMaxOffsetMs?.toLongOrNull()
            val minOffsetMs: Long
            val maxOffsetMs: Long
            if (minOffset != null && maxOffset != null && minOffset > 0L && maxOffset > 0L && minOffset < maxOffset) {
                minOffsetMs = minOffset
                maxOffsetMs = maxOffset
            } else {
                minOffsetMs = -9223372036854775807L
                maxOffsetMs = -9223372036854775807L
            }
            val liveConfig = MediaItem.LiveConfiguration.Builder()
                .setTargetOffsetMs(targetOffset)
                .setMinOffsetMs(minOffsetMs)
                .setMaxOffsetMs(maxOffsetMs)
            return MediaItem.Builder()
                .setUri(uri)
                .setMimeType(MimeTypes.APPLICATION_M3U8)
                .setLiveConfiguration(liveConfig.build())
                .build()
        }
        val uri = if (url == null) null else Uri.parse(url)
        return MediaItem.Builder().setUri(uri).build()
    }

    fun cancelStartCallbacks() {
        // Removes both start watchdogs posted by startPlayback.
        mainHandler.removeCallbacks(startRunnable)
        mainHandler.removeCallbacks(timeoutRunnable)
    }

    fun maybeRetry() {
        // Throttled by retryPending and loadTimeout. With loadTimeout 2000 and the last post at
        // t=0, a call at 1500 returns, while a call at 2100 posts stallRunnable.
        if (!isWaitingForBuffer()) {
            return
        }
        if (retryPending) {
            return
        }
        val now = System.currentTimeMillis()
        if (now - lastRetryTime < loadTimeout) {
            return
        }
        lastRetryTime = now
        retryPending = true
        stallStartTime = 0L
        stallDuration = 0L
        // Removing before posting keeps at most one stallRunnable queued.
        mainHandler.removeCallbacks(stallRunnable)
        mainHandler.post(stallRunnable)
    }

    /**
     * Callbacks are cancelled and listeners removed before release() so queued tasks do not act on the
     * player being dropped.
     */
    fun releasePlayer() {
        mainHandler.removeCallbacks(retryRunnable)
        mainHandler.removeCallbacks(stallRunnable)
        cancelStartCallbacks()
        clearRetry()
        removeListeners()
        try {
            player?.release()
        } catch (_: Exception) {
        }
        // The generation is left alone, so the caller's gen stays valid for the rebuild that
        // follows.
        player = null
        playerView.setPlayer(null)
        restored = false
    }

    fun clearPending() {
        // Cancels both the deferred start and the surface wait; retryIfNeeded will then find
        // restoreIndex at -1.
        clearRetry()
        surfaceWaiting = false
        pendingTitle = null
        pendingMedia = null
        restoreIndex = -1
        mainHandler.removeCallbacks(preparedRunnable)
        removeSurfaceCallback()
    }

    fun clearRetry() {
        errorPending = false
        pendingIndex = -1
        pendingUrl = null
        pendingItem = null
        pendingRecovery = false
        pendingLive = false
        pendingStale = false
        pendingReady = false
        // Resets every deferred-start field and unqueues errorRunnable.
        mainHandler.removeCallbacks(errorRunnable)
    }

    fun removeSurfaceCallback() {
        // The field is cleared even when the view's surface is no longer a SurfaceView.
        val callback = surfaceCallback ?: return
        surfaceCallback = null
        val surface = playerView.videoSurfaceView
        if (surface is SurfaceView) {
            try {
                surface.holder?.removeCallback(callback)
            } catch (_: Exception) {
            }
        }
    }

    fun reloadSource(gen: Int, force: Boolean) {
        if (gen != generation) {
            return
        }
        val url = currentUrl ?: return
        val item = currentItem ?: return
        // The view is reset when forced, or when the current generation has not started yet.
        prepareSurface(url, item, gen, force || !started)
    }

    companion object {
        @JvmStatic
        fun onPrepared(h: PlayerController) {
            val prepGen = h.preparedGeneration
            val gen = h.generation
            if (prepGen != gen) {
                return
            }
            if (h.started) {
                return
            }

            h.started = true
            h.needsRebuild = false
            h.bufferingCount = 0
            h.buffering = false
            h.pendingSeek = false
            if (prepGen == gen) {
                h.lastIndex = gen
            }
            h.cancelStartCallbacks()
            h.prepared = false
            h.resetTimers()

            val activePlayer = h.player
            val videoSize = if (activePlayer != null) {
                activePlayer.videoSize
            } else {
                null
            }
            if (videoSize != null) {
                val width = videoSize.width
                if (width > 0) {
                    val height = videoSize.height
                    if (height > 0) {
                        val ratio = videoSize.pixelWidthHeightRatio
                        // Width over height, scaled by the pixel ratio when that is positive. For
                        // 1920x1080 with ratio 1, it is about 1.778. Size is recorded only
                        // when both dimensions are positive.
                        h.aspectRatio = (width.toFloat() / height) * (if (ratio > 0f) ratio else 1f)
                        h.videoWidth = width
                        h.videoHeight = height
                    }
                }
            }
            // A positive frameRate already recorded is kept; otherwise it is read from the video
            // format. NaN, missing or non-positive values and any throw give 0.
            var fps = h.frameRate
            if (!(fps > 0f)) {
                fps = try {
                    val currentPlayer = h.player
                    var value = if (currentPlayer != null) {
                        currentPlayer.videoFormat?.frameRate ?: 0f
                    } else {
                        0f
                    }
                    if (!(value > 0f)) {
                        value = 0f
                    }
                    value
                } catch (_: Throwable) {
                    0f
                }
            }
            // lastVideoFps changes only for a positive rate; play later reads it to decide
            // pendingSeek.
            if (fps > 0f) {
                h.lastVideoFps = fps
                h.frameRate = fps
            }
            // Called after all start state is updated, so the listener sees the new size and rate.
            h.eventListener?.resetPlayback()
        }

        @JvmStatic
        fun isPngUrl(url: String?): Boolean =
            url != null && url.endsWith(".png", ignoreCase = true)
    }
}
