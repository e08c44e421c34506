/*
 * Drives the whole TV app from one activity, with state changed on the main thread. onCreate loads
 * or creates the device id and session token, then calls startSync, which swaps in the sync layout
 * and runs performSync on the IO dispatcher. enableAllSections builds the main layout once per
 * sync, and setupViews creates the player. A channel change runs switchToChannel, then
 * playChannel, then a probe whose result reaches playUrl or showImage; both drop results for any
 * index that is no longer current. Timers are ActivityTimerTask runnables on main-looper handlers,
 * each removed before it is posted again, so at most one copy waits.
 */
package com.valnevio.flex

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.parental.ParentalControl
import app.player.MpvPlayer
import app.player.Player
import app.player.PlayerController
import app.settings.SettingsDialogController
import app.sync.ActivityTimerTask
import app.sync.ChannelRefreshCoroutine
import app.sync.ChannelValidator
import app.sync.ChannelLogoLoader
import app.sync.DialogDismissListener
import app.sync.EpgAdapter
import app.sync.MainButtonClickListener
import app.sync.ParentalControlPanel
import app.sync.RemoteKeyListener
import app.sync.ResolvedMedia
import app.sync.ShowChannelRunnable
import app.sync.SwipeTouchListener
import app.sync.SyncClient
import app.sync.SyncResponse
import app.sync.UiTask
import app.sync.ViewFocusListener
import app.sync.fetchProbeResult
import app.sync.loadSchedule
import app.sync.performSync
import app.sync.CurrentProgramLoader.loadCurrentProgram
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Calendar
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/** The app's one activity: sync, player, channel switching, overlays, dialogs and the web remote. */
class MainActivity : AppCompatActivity() {
    // Startup, sync and identity
    lateinit var deviceId: String
    @JvmField var appToken = ""
    lateinit var identityPrefs: SharedPreferences
    lateinit var prefs: SharedPreferences
    @JvmField var syncResponse: SyncResponse? = null
    @JvmField var reSyncMs = 90_000
    lateinit var mainRecyclerView: RecyclerView
    @JvmField val viewCache = HashMap<Int, View>()
    lateinit var syncProgress: ProgressBar
    lateinit var syncLogo: ImageView
    lateinit var syncError: TextView
    /**
     * False while the sync screen is up; methods that touch main-layout lateinit views return
     * early until then, since reading an unbound lateinit throws.
     */
    @JvmField var mainLayoutShown = false

    // Views of the main layout (bound by UiTask 28 and setupViews)
    @JvmField var playerContainer: FrameLayout? = null
    @JvmField var infoPanel: View? = null
    lateinit var mainContainer: View
    lateinit var controlsContainer: View
    lateinit var syncOverlay: View
    @JvmField var syncText: TextView? = null
    lateinit var messageOverlay: View
    @JvmField var messageText: TextView? = null
    @JvmField var keepOverlay = false
    @JvmField var controlsLocked = false
    @JvmField var keepControlsVisible = false
    /**
     * Loaded from the "auto_hide" preference in onCreate; when false, the controls never hide by
     * timer.
     */
    @JvmField var autoHideEnabled = true
    @JvmField var pendingControlsToggle: Runnable? = null
    /**
     * Index into controlButtons; focusControl keeps it within 0 to size - 1.
     */
    @JvmField var focusedControlIndex = 0
    /**
     * Names the screen that receives input, such as "controls", "channel_list" or "exit";
     * setActiveOverlay sets it together with activeOverlay.
     */
    @JvmField var inputMode = "controls"
    @JvmField var activeOverlay: String? = null
    @JvmField var pendingFocus: View? = null
    @JvmField val controlButtons = ArrayList<ImageButton>()
    @JvmField var infoNumber: TextView? = null
    @JvmField var infoNow: TextView? = null
    @JvmField var infoNext: TextView? = null

    // Playback
    @JvmField var player: Player? = null
    /**
     * The player's event listener, created in setupViews.
     */
    @JvmField var playerListener: ParentalControl? = null
    @JvmField var secondaryPlayer: Any? = null
    @JvmField var secondaryPlayerActive = false
    @JvmField var currentUrl: String? = null
    @JvmField var pendingUrl: String? = null
    @JvmField var pendingChannelIndex = -1
    /**
     * Maps a channel's own url to a stream resolved earlier; playChannel plays such an entry at
     * once instead of waiting for the probe.
     */
    @JvmField val resolvedUrls = HashMap<String, String>()
    @JvmField var currentMedia: Any? = null
    @JvmField var streamStarted = false
    @JvmField var retryPending = false
    @JvmField var playbackActive = false
    @JvmField var isPlaying = false
    @JvmField var playbackMode = 0
    @JvmField var isBuffering = false
    @JvmField var loadJob: Job? = null
    @JvmField var pendingRetry: Any? = null
    @JvmField var retrying = false
    @JvmField var retryReason: String? = null
    /**
     * Restarts the current stream; cancelScheduledTasks takes it off refreshHandler.
     */
    @JvmField var retryTask: Runnable = Runnable { restartPlayback() }
    /**
     * playChannel gives every load a new id from requestCounter and marks it active.
     */
    @JvmField var activeRequestId = 0
    @JvmField var requestCounter = 0
    @JvmField var pendingChannelTask: Runnable? = null
    lateinit var pngView1: ImageView
    lateinit var pngView2: ImageView
    @JvmField var visibleImageSlot = 0
    @JvmField var channelLogo: ImageView? = null
    @JvmField var playPauseIcon: ImageView? = null
    @JvmField var pendingMessage: String? = null
    /**
     * Counts restartPlayback calls since the last channel switch or offline picture; the fourth
     * call can bring up the offline picture.
     */
    @JvmField var restartCount = 0

    // Channels and the channel list
    @JvmField var channels = ArrayList<Channel>()
    /**
     * Position in channels of the channel on air; playUrl and showImage compare their index with
     * it to drop stale results.
     */
    @JvmField var currentChannelIndex = 0
    /**
     * Stays -1 until the first switch to a different channel.
     */
    @JvmField var previousChannelIndex = -1
    /**
     * The channel list's highlight, moved by focusChannel and updateChannelSelection without
     * playing anything.
     */
    @JvmField var selectedChannelIndex = 0
    lateinit var channelListContainer: View
    @JvmField var channelItemPrevious: View? = null
    lateinit var channelItemCurrent: View
    @JvmField var channelItemNext: View? = null
    @JvmField var channelNameText: TextView? = null
    @JvmField var longRestoreDelay = false
    lateinit var btnPlayPause: View
    @JvmField var channelInfoDialog: Dialog? = null
    @JvmField var lastClickTime = 0L
    @JvmField var doubleClickInterval = 300L
    @JvmField val clickHandler = Handler(Looper.getMainLooper())
    @JvmField var pendingClickRunnable: Runnable? = null

    // Number entry
    @JvmField val channelNumberInput = StringBuilder()
    lateinit var channelNumberOverlay: View
    @JvmField var channelNumberText: TextView? = null

    // Guide (the schedule dialog) and program details
    lateinit var parentalControl: ParentalControl
    @JvmField var scheduleDialog: AlertDialog? = null
    @JvmField var scheduleDateTabs: LinearLayout? = null
    @JvmField var scheduleProgramList: RecyclerView? = null
    @JvmField var scheduleDates: List<Calendar> = emptyList()
    @JvmField var scheduleChannel: Channel? = null
    @JvmField var scheduleSelectedIndex = 0
    @JvmField val programs = ArrayList<EPGProgram>()
    /**
     * The same list object as programs, so entries added under either name appear under both.
     */
    @JvmField val scheduleEntries: MutableList<EPGProgram> = programs
    @JvmField var scheduleEntryIndex = 0
    @JvmField var scheduleEntry: EPGProgram? = null
    @JvmField var selectedProgramIndex = 0
    @JvmField var programAdapter: EpgAdapter? = null
    @JvmField var infoDialog: Dialog? = null
    @JvmField var programDetailsDialog: Dialog? = null
    @JvmField var programDetailsButton: View? = null
    @JvmField var programDetailsScroll: ScrollView? = null

    // Parental control (the panel is built by UiTask 28)
    @JvmField var parentalDelegate: ParentalControlPanel? = null
    @JvmField var parentalPinDialog: Dialog? = null

    // QR code and web remote
    lateinit var qrOverlay: View
    lateinit var qrCodeImage: ImageView
    @JvmField var qrInfoText: TextView? = null
    lateinit var btnDisconnectAll: Button
    lateinit var btnCloseQr: ImageButton
    lateinit var btnRemoteControl: ImageView
    lateinit var connectionOverlay: View
    lateinit var connectionMessageText: TextView
    @JvmField val overlayHandler = Handler(Looper.getMainLooper())
    lateinit var sessionToken: String
    @JvmField var syncClient: SyncClient? = null
    /**
     * Number of paired web remotes; updateQrControls shows the disconnect button and the count
     * only while it is above zero.
     */
    @JvmField var activeSessionCount = 0
    @JvmField var disconnectDialog: Dialog? = null
    @JvmField var disconnectCancelButton: Button? = null
    @JvmField var disconnectConfirmButton: Button? = null

    // Update and exit overlays
    lateinit var updateOverlay: View
    lateinit var updateMessage: TextView
    @JvmField var updateProgress: ProgressBar? = null
    lateinit var btnUpdateNow: Button
    lateinit var btnUpdatePlayStore: Button
    lateinit var btnUpdateLater: Button
    lateinit var exitOverlay: View
    lateinit var btnExitConfirm: Button
    lateinit var btnExitCancel: Button

    // Activity check
    @JvmField var activityCheckDialog: Dialog? = null
    @JvmField var activityCheckButton: TextView? = null
    @JvmField var activeDialog: AlertDialog? = null
    @JvmField var activeDialogPositive: View? = null
    @JvmField var activeDialogNegative: View? = null

    // Timers
    @JvmField val syncHandler = Handler(Looper.getMainLooper())
    @JvmField val streamCheckHandler = Handler(Looper.getMainLooper())
    /**
     * Delay before the stream check that showOffline schedules.
     */
    @JvmField var streamCheckInterval = 15_000L
    @JvmField val pngRefreshHandler = Handler(Looper.getMainLooper())
    @JvmField val startupHandler = Handler(Looper.getMainLooper())
    /**
     * Posted by playUrl 500 ms after a url arrives while the player is not yet created; the url
     * waits in pendingUrl.
     */
    @JvmField val startupTask = ActivityTimerTask(this, 8)
    @JvmField val refreshHandler = Handler(Looper.getMainLooper())
    @JvmField val refreshTask = ActivityTimerTask(this, 11)
    @JvmField var refreshInterval = 1_500L
    @JvmField val watchdogHandler = Handler(Looper.getMainLooper())
    /**
     * Posted 2 s ahead by scheduleWatchdog; every reschedule pushes it back.
     */
    @JvmField val watchdogTask: Runnable = ActivityTimerTask(this, 7)
    /**
     * Posted by startTimers after the reSync interval.
     */
    @JvmField val syncTask = ActivityTimerTask(this, 1)
    @JvmField val streamCheckTask = ActivityTimerTask(this, 2)
    /**
     * Posted by showImage 10 s after a picture is shown.
     */
    @JvmField val pngRefreshTask = ActivityTimerTask(this, 3)
    /**
     * Runs 2 s after the last digit of number entry.
     */
    @JvmField val numberTask = ActivityTimerTask(this, 6)
    /**
     * Runs 6 s after the last resetHideTimer.
     */
    @JvmField val autoHideTask = ActivityTimerTask(this, 12)
    /**
     * Runs after the sync answer's sleepSeconds pass with no key press or touch.
     */
    @JvmField val idleTask = ActivityTimerTask(this, -1)
    /**
     * Carries numberTask, autoHideTask, idleTask and pendingChannelTask; onDestroy clears
     * everything queued on it.
     */
    @JvmField val uiHandler = Handler(Looper.getMainLooper())
    /**
     * stallTimeout and bufferingTimeout hold these defaults until setupViews reads the sync
     * answer's values.
     */
    @JvmField var stallStartedAt = 0L
    @JvmField var stallTimeout = 8_000L
    @JvmField var bufferingStartedAt = 0L
    @JvmField var bufferingTimeout = 15_000L
    /**
     * A one-shot task: runDeferredAction clears it before running it.
     */
    @JvmField var deferredAction: Runnable? = null

    // Menu and settings
    @JvmField var menuDialog: Dialog? = null
    @JvmField var menuContainer: View? = null
    @JvmField var menuList: View? = null
    @JvmField var settingsDialog: Dialog? = null

    // Names the Kotlin callers read for the same things
    val epgStore: ParentalControl get() = parentalControl
    val epgManager: ParentalControl get() = parentalControl
    /**
     * Returns the activity itself.
     */
    val adapter: MainActivity get() = this
    /** The stream the stream check asks for: the one playing, else (offline picture up) the channel's own. */
    val streamUrl: String? get() = currentUrl ?: channelAt(currentChannelIndex)?.url
    val epgDialog: Dialog? get() = scheduleDialog
    val epgTabContainer: LinearLayout? get() = scheduleDateTabs
    val epgProgramList: RecyclerView? get() = scheduleProgramList
    val epgTabs: List<Calendar> get() = scheduleDates
    /**
     * Writes go straight to scheduleSelectedIndex.
     */
    var selectedEpgTabIndex: Int
        get() = scheduleSelectedIndex
        set(value) { scheduleSelectedIndex = value }
    val epgChannel: Channel? get() = scheduleChannel
    val epgPrograms: List<EPGProgram> get() = programs
    val epgProgramAdapter: EpgAdapter? get() = programAdapter
    val disconnectLeftButton: View? get() = disconnectCancelButton
    val disconnectRightButton: View? get() = disconnectConfirmButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = getSharedPreferences("flex_prefs", Context.MODE_PRIVATE)
        identityPrefs = getSharedPreferences("device_identity", Context.MODE_PRIVATE)
        // Created once and stored in its own preferences file, so the id stays the same across
        // launches.
        deviceId = identityPrefs.getString("id_equipo", null) ?: UUID.randomUUID().toString().also {
            identityPrefs.edit().putString("id_equipo", it).apply()
        }
        // Kept across launches; SyncClient registers with it and refreshQrOverlay puts it in the
        // QR code.
        sessionToken = prefs.getString("session_token", null) ?: generateSessionToken().also {
            prefs.edit().putString("session_token", it).apply()
        }
        autoHideEnabled = prefs.getBoolean("auto_hide", true)
        parentalControl = ParentalControl(this, 0)
        startSync()
    }

    /** Shows the sync screen and runs the backend sync; on success the main screen follows. */
    fun startSync() {
        // Everything tied to the previous main screen stops before the layout is replaced: queued
        // playback tasks, the reSync timer, the web socket and the player.
        cancelScheduledTasks()
        syncHandler.removeCallbacks(syncTask)
        syncClient?.reset()
        syncClient = null
        player?.release()
        player = null
        // Cleared so that enableAllSections builds the main layout again after this sync.
        mainLayoutShown = false
        setContentView(R.layout.activity_sync)
        // The !! turns a view missing from activity_sync into an immediate NullPointerException.
        syncProgress = findViewById<ProgressBar>(R.id.syncProgress)!!
        syncLogo = findViewById<ImageView>(R.id.syncLogo)!!
        syncError = findViewById<TextView>(R.id.syncError)!!
        mainRecyclerView = findViewById<RecyclerView>(R.id.mainRecyclerView)!!
        // The sync runs on the IO dispatcher inside lifecycleScope, so it is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) { performSync(this@MainActivity, syncProgress, syncLogo, syncError) }
    }

    /**
     * Builds the main layout at most once per startSync; later calls return at once.
     */
    fun enableAllSections() {
        if (!mainLayoutShown) {
            mainLayoutShown = true
            UiTask(this, 28).run()
        }
    }

    /**
     * False when there is no player or the player does not yet report itself created.
     */
    fun isReady(): Boolean = player?.isPlayerCreated == true

    /** Binds the views UiTask 28 leaves to the activity, creates the player and wires the controls. */
    fun setupViews() {
        playPauseIcon = findViewById(R.id.btnPlayPause)
        btnPlayPause = playPauseIcon!!
        btnRemoteControl = findViewById<ImageView>(R.id.btnRemoteControl)!!
        channelLogo = findViewById(R.id.infoLogo)
        infoNumber = findViewById(R.id.infoNumber)
        infoNow = findViewById(R.id.infoNow)
        infoNext = findViewById(R.id.infoNext)
        // Emptied first so that a second call after a new sync does not add the buttons twice.
        controlButtons.clear()
        // This order fixes the control indices used by focusControl and ViewFocusListener:
        // play/pause 0, channels 1, guide 2, parental 3, remote 4, settings 5.
        val buttons = intArrayOf(R.id.btnPlayPause, R.id.btnChannels, R.id.btnGuide, R.id.btnParental, R.id.btnRemoteControl, R.id.btnControlSettings)
        buttons.forEachIndexed { i, id ->
            val b = findViewById<ImageButton>(id)!!
            b.onFocusChangeListener = ViewFocusListener(this, i)
            controlButtons.add(b)
        }
        btnPlayPause.setOnClickListener { togglePlayPause() }
        findViewById<View>(R.id.btnChannels)!!.setOnClickListener(MainButtonClickListener(this, 11))
        findViewById<View>(R.id.btnGuide)!!.setOnClickListener { openGuide(false) }
        findViewById<View>(R.id.btnParental)!!.setOnClickListener(MainButtonClickListener(this, 5))
        btnRemoteControl.setOnClickListener(MainButtonClickListener(this, 6))
        findViewById<View>(R.id.btnControlSettings)!!.setOnClickListener { openMenu() }
        btnRemoteControl.setOnKeyListener(RemoteKeyListener(this, 1))
        channelItemPrevious?.setOnClickListener(MainButtonClickListener(this, 0))
        channelItemCurrent.setOnClickListener(MainButtonClickListener(this, 1))
        channelItemNext?.setOnClickListener(MainButtonClickListener(this, 2))
        channelItemCurrent.setOnKeyListener(RemoteKeyListener(this, 0))
        mainContainer.setOnTouchListener(SwipeTouchListener(Ref.FloatRef(), Ref.BooleanRef(), this))
        // Without a sync answer, the controls are wired but no player is created.
        val sync = syncResponse ?: return
        playerListener = ParentalControl(this, 1)
        // Only the text "mpv" selects MpvPlayer; any other value gets PlayerController.
        val p: Player = if (sync.player == "mpv") MpvPlayer(this) else PlayerController(this)
        p.setSyncData(sync, deviceId)
        p.setEventListener(playerListener)
        playerContainer?.let { p.attachTo(it) }
        player = p
        // A missing or non-numeric value keeps the current timeout, and numbers are raised to a
        // floor: "1200" gives 3000 ms.
        stallTimeout = sync.exo.stallRecoverAfterMs?.toLongOrNull()?.coerceAtLeast(3000L) ?: stallTimeout
        // The same rule with a 5000 ms floor: "2000" gives 5000, while "20000" stays as it is.
        bufferingTimeout = sync.exo.startupBufferingTimeoutMs.toLongOrNull()?.coerceAtLeast(5000L) ?: bufferingTimeout
    }

    fun startTimers() {
        syncHandler.removeCallbacks(syncTask)
        // The reSync delay is the answer's seconds, or 90 with no answer, and never below 10: a
        // value of 4 gives 10000 ms.
        syncHandler.postDelayed(syncTask, (syncResponse?.reSyncTimeSeconds ?: 90).coerceAtLeast(10) * 1000L)
        scheduleWatchdog()
        resetIdleTimer()
    }

    fun applyImmersiveMode(enabled: Boolean) {
        // Only true has an effect; false leaves the screen-on flag and the system bars as they
        // are.
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Sticky immersive mode hides the status and navigation bars; a swipe shows them
            // briefly and then they hide again.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    fun resumeFullscreen() = applyImmersiveMode(true)

    /** A reboot order is obeyed at most once in ten minutes. */
    fun canReboot(): Boolean = System.currentTimeMillis() - prefs.getLong("last_reboot_at", 0L) > 600_000L

    fun isUiActive(): Boolean = !isFinishing && !isDestroyed

    /**
     * The url falls back to the one playing, then to an empty string.
     */
    suspend fun awaitTask(url: String?, connectMs: Int, readMs: Int): Any? =
        fetchProbeResult(url ?: currentUrl ?: "", connectMs, readMs)

    suspend fun probeStream(url: String, connectMs: Int, readMs: Int): ResolvedMedia = fetchProbeResult(url, connectMs, readMs)

    // Overlays and panels
    fun hideOverlays() {
        // The update and message overlays are left alone, and inputMode keeps its value;
        // resetOverlays sets it afterwards.
        exitOverlay.visibility = View.GONE
        qrOverlay.visibility = View.GONE
        channelListContainer.visibility = View.GONE
        channelNumberOverlay.visibility = View.GONE
        activeOverlay = null
    }

    fun setActiveOverlay(name: String) { activeOverlay = name; inputMode = name }

    fun resetOverlays() {
        hideOverlays()
        hideControls()
        setInputMode("controls")
    }

    /**
     * Also dismisses the menu and hides the message overlay through hidePopup.
     */
    fun hidePanels() {
        channelListContainer.visibility = View.GONE
        channelNumberOverlay.visibility = View.GONE
        hidePopup()
    }

    fun showLoading() {
        syncText?.text = "Cargando…"
        syncOverlay.visibility = View.VISIBLE
    }

    fun hidePopup() {
        menuDialog?.dismiss()
        messageOverlay.visibility = View.GONE
    }

    fun dismissPopups() = hidePopup()

    /**
     * Before the main layout exists nothing happens; otherwise focus goes back to the last control
     * and the 6 s hide timer restarts.
     */
    fun showControls(reason: Any?) {
        if (!mainLayoutShown) return
        controlsContainer.visibility = View.VISIBLE
        infoPanel?.visibility = View.VISIBLE
        setInputMode("controls")
        focusControl(focusedControlIndex)
        UiTask(this, 26).run()
        resetHideTimer()
    }

    /**
     * Hiding also cancels the pending auto-hide so it cannot fire later.
     */
    fun hideControls() {
        if (!mainLayoutShown) return
        controlsContainer.visibility = View.GONE
        infoPanel?.visibility = View.GONE
        cancelAutoHide()
    }

    fun cancelAutoHide() = uiHandler.removeCallbacks(autoHideTask)

    /**
     * Cancels before posting, so only one hide waits: keys at 0 s and 4 s hide the controls at 10
     * s. Pinned controls, or auto-hide turned off, leave nothing posted.
     */
    fun resetHideTimer() {
        cancelAutoHide()
        if (autoHideEnabled && !keepControlsVisible) uiHandler.postDelayed(autoHideTask, 6_000L)
    }

    fun updateControls(visible: Boolean) = if (visible) showControls(null) else hideControls()

    /**
     * The video stays hidden while a blocked channel is selected behind the banner.
     */
    fun refreshPlayerUi() {
        UiTask(this, 26).run()
        parentalDelegate?.let { if (!it.hasSelectedChannel()) setVideoVisible(true) }
    }

    fun showDefaultPanel() = showControls(null)

    /**
     * inputMode changes even for a name that has no branch below.
     */
    fun focusPanel(name: String) {
        inputMode = name
        when (name) {
            "channel_list" -> channelItemCurrent.requestFocus()
            "controls" -> restoreControlsFocus()
            "activity_check" -> activityCheckDialog?.let { d ->
                activeDialog = d as? AlertDialog
                // Any key release confirms and closes the check; returning true for every event
                // keeps keys from reaching the dialog's own handling.
                d.setOnKeyListener { _, _, e ->
                    if (e.action == KeyEvent.ACTION_UP) { confirmActivityCheck(); d.dismiss() }
                    true
                }
            }
        }
    }

    fun setFocusArea(name: String) = focusPanel(name)

    fun setInputMode(name: String) { inputMode = name }

    fun setPendingFocus(view: View?) {
        pendingFocus = view
        view?.requestFocus()
    }

    /**
     * A view outside controlButtons leaves the index as it was, but the hide timer still restarts.
     */
    fun setFocusedControl(view: View) {
        val i = controlButtons.indexOf(view)
        if (i >= 0) focusedControlIndex = i
        resetHideTimer()
    }

    fun focusControl(index: Int) {
        // Clamped, not wrapped: with six buttons, -1 gives 0 and 6 gives 5.
        if (controlButtons.isEmpty()) return
        focusedControlIndex = index.coerceIn(0, controlButtons.size - 1)
        val b = controlButtons[focusedControlIndex]
        // Made focusable first, since requestFocus fails on a view that is not focusable.
        b.isFocusable = true
        if (!b.requestFocus()) b.requestFocusFromTouch()
    }

    fun moveControlsFocus(direction: Int) {
        // FOCUS_LEFT steps back; every other direction steps forward.
        focusControl(focusedControlIndex + if (direction == View.FOCUS_LEFT) -1 else 1)
        resetHideTimer()
    }

    fun collectControlButtons(): List<ImageButton> = controlButtons

    fun getControlButtons(): ArrayList<ImageButton> = controlButtons

    fun restoreControlsFocus() = focusControl(focusedControlIndex)

    // Playback
    private fun channelAt(index: Int): Channel? = channels.getOrNull(index)

    /** Plays the url for the channel at index, unless a newer channel took its place. */
    fun playUrl(url: String, index: Int) {
        // A url for a channel the user has already left is dropped.
        if (!isCurrentChannel(index)) return
        val p = player ?: return
        setVideoVisible(true)
        currentUrl = url
        // playbackActive and streamStarted are set as soon as a url is accepted, even while the
        // player is still being created.
        playbackActive = true
        streamStarted = true
        stallStartedAt = 0L
        // Starts the buffering clock; stallStartedAt is cleared for the new stream.
        bufferingStartedAt = System.currentTimeMillis()
        // Before the player is created, the url waits in pendingUrl and startupTask tries again
        // 500 ms later; the state above is already set by then.
        if (!p.isPlayerCreated) {
            pendingUrl = url
            pendingChannelIndex = index
            startupHandler.removeCallbacks(startupTask)
            startupHandler.postDelayed(startupTask, 500L)
            return
        }
        p.play(syncResponse, url)
        // The watchdog is pushed 2 s ahead after each start.
        scheduleWatchdog()
        UiTask(this, 26).run()
    }

    /**
     * With currentUrl null, togglePlayPause switches to the channel instead of resuming, and
     * restartPlayback does nothing.
     */
    fun stopPlayback() {
        player?.stop()
        playbackActive = false
        currentUrl = null
    }

    fun restartPlayback() {
        // No url, as while a picture is shown, means there is nothing to restart.
        val url = currentUrl ?: return
        // Counted before the check: calls one to three restart the stream, and the fourth shows
        // the offline picture if the answer has one; with no offline url, every call restarts.
        restartCount++
        if (restartCount > 3 && !syncResponse?.urlOffline.isNullOrEmpty()) {
            showOffline()
            return
        }
        val index = currentChannelIndex
        val channel = channelAt(index) ?: return
        player?.reset()
        // The stream is probed again (its url may have moved) and restarted even when unchanged.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch(Dispatchers.IO) {
            // The probe uses the channel's own url, not currentUrl, with 4000 ms connect and read
            // limits.
            val media = fetchProbeResult(channel.url, 4000, 4000)
            // The result is handed over on the main thread together with the index it was probed
            // for.
            withContext(Dispatchers.Main) { ChannelRefreshCoroutine(this@MainActivity, index, media, channel, null).invoke(this, null) }
        }
    }

    /** After repeated failures the offline picture stands in and the stream check watches the stream. */
    fun showOffline() {
        val url = syncResponse?.urlOffline ?: return
        // Reset so the stream gets three fresh restarts once it returns.
        restartCount = 0
        secondaryPlayerActive = true
        // The first image view is recorded as the secondary player while the offline picture is
        // up.
        secondaryPlayer = pngView1
        showImage(url, currentChannelIndex)
        pngRefreshHandler.removeCallbacks(pngRefreshTask) // the stream check, not the picture refresh, replays the channel
        streamCheckHandler.removeCallbacks(streamCheckTask)
        // The stream check waits streamCheckInterval, 15 s by default.
        streamCheckHandler.postDelayed(streamCheckTask, streamCheckInterval)
    }

    fun reloadPlayer() {
        cancelAutoHide()
        resetIdleTimer()
    }

    /** Shows a picture channel (or the offline picture) in the two image views. */
    fun showImage(url: String, index: Int) {
        // Same stale-index guard as in playUrl.
        if (!isCurrentChannel(index)) return
        val channel = channelAt(index) ?: return
        player?.stop()
        setVideoVisible(false)
        // A null currentUrl makes streamUrl fall back to the channel's url and turns
        // restartPlayback into a no-op.
        currentUrl = null
        syncOverlay.visibility = View.GONE
        // Passes the picture to ChannelLogoLoader, typed as image/png and run at once on this
        // thread.
        ChannelLogoLoader(this, ResolvedMedia(url, "image/png"), channel, null).invokeSuspend(Unit)
        pngRefreshHandler.removeCallbacks(pngRefreshTask)
        // Only one refresh waits at a time, 10 s ahead.
        pngRefreshHandler.postDelayed(pngRefreshTask, 10_000L)
    }

    fun hideImages() {
        pngRefreshHandler.removeCallbacks(pngRefreshTask)
        pngView1.visibility = View.GONE
        pngView2.visibility = View.GONE
    }

    /**
     * True only with a live activity, a non-empty channel list and no blocked channel behind the
     * banner.
     */
    fun canPlay(): Boolean = isUiActive() && channels.isNotEmpty() && !isPlaybackBlocked()

    fun isPlaybackBlocked(): Boolean = parentalDelegate?.hasSelectedChannel() == true

    /**
     * The stale-result test of playUrl and showImage; isActiveIndex and isIndexVisible ask the
     * same question.
     */
    fun isCurrentChannel(index: Int): Boolean = index == currentChannelIndex

    fun isActiveIndex(index: Int): Boolean = isCurrentChannel(index)

    fun isIndexVisible(index: Int): Boolean = isCurrentChannel(index)

    /**
     * Drops the queued playback work of the old channel: startup retry, picture refresh, stream
     * check, pending channel task and pendingUrl. The watchdog and the retry are left to
     * cancelScheduledTasks.
     */
    fun clearPendingTasks() {
        startupHandler.removeCallbacks(startupTask)
        pngRefreshHandler.removeCallbacks(pngRefreshTask)
        streamCheckHandler.removeCallbacks(streamCheckTask)
        pendingChannelTask?.let { uiHandler.removeCallbacks(it) }
        pendingChannelTask = null
        pendingUrl = null
    }

    fun cancelScheduledTasks() {
        clearPendingTasks()
        watchdogHandler.removeCallbacks(watchdogTask)
        refreshHandler.removeCallbacks(retryTask)
    }

    fun setVideoVisible(visible: Boolean) {
        // INVISIBLE keeps the player view's size and place in the layout, unlike GONE.
        player?.view?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        // pngView1 and pngView2 are bound only once the main layout exists.
        if (visible && mainLayoutShown) hideImages()
    }

    fun togglePlayPause() {
        val p = player ?: return
        // Playing pauses; paused with a url resumes; with no url, the current channel starts again
        // through a forced switch.
        if (p.isPlaying) p.pause() else if (currentUrl != null) p.resume() else switchToChannel(currentChannelIndex, false, true)
        UiTask(this, 26).run()
    }

    fun scheduleWatchdog() {
        // Removed first so only one watchdog waits; each call sets it 2 s from now.
        watchdogHandler.removeCallbacks(watchdogTask)
        watchdogHandler.postDelayed(watchdogTask, 2_000L)
    }

    fun runDeferredAction() {
        val action = deferredAction
        // Cleared before running, so the action runs once and may set a new one.
        deferredAction = null
        action?.run()
    }

    // Channels
    fun getCurrentChannels(): ArrayList<Channel> = channels

    /** Switches to the channel at index: parental lock, info overlay, saved position, then playback. */
    fun switchToChannel(index: Int, fromUser: Boolean, force: Boolean) {
        // An index outside channels does nothing, because channelAt returns null.
        val channel = channelAt(index) ?: return
        // A new index moves the old one to previousChannelIndex. The same index without force,
        // with a stream up and no lock or banner, only shows the info overlay: pressing OK on the
        // channel on air does not reload it.
        if (index != currentChannelIndex) {
            previousChannelIndex = currentChannelIndex
            currentChannelIndex = index
        } else if (!force && currentUrl != null && parentalDelegate?.hasSelectedChannel() != true && parentalDelegate?.isChannelLocked(channel) != true) {
            showChannelInfo(channel)
            return
        }
        selectedChannelIndex = index
        // Saved on every switch; the same index with force still rewrites both values.
        prefs.edit().putInt("last_channel", currentChannelIndex).putInt("previous_channel", previousChannelIndex).apply()
        // A fresh switch leaves the offline state: the restart count, the offline picture flag and
        // its stream check.
        restartCount = 0
        secondaryPlayerActive = false
        secondaryPlayer = null
        streamCheckHandler.removeCallbacks(streamCheckTask)
        // The info overlay appears even for a locked channel, before the banner.
        showChannelInfo(channel)
        val panel = parentalDelegate
        // A locked channel gets the banner and no playback; before the panel exists there is no
        // lock check.
        if (panel != null && panel.isChannelLocked(channel)) {
            panel.showChannelBlocked(channel)
            return
        }
        // A banner left from an earlier locked channel is cleared before the new channel plays.
        if (panel != null && panel.hasSelectedChannel()) panel.clearSelection()
        playChannel(channel, index)
    }

    /** Probes the channel's url off the main thread and plays the result (or shows it as a picture). */
    fun playChannel(channel: Channel, index: Int) {
        // The previous probe job is cancelled and its pending tasks dropped before the old stream
        // stops.
        loadJob?.cancel()
        clearPendingTasks()
        stopPlayback()
        val token = resolvedUrls[channel.url] ?: ""
        // A stream resolved before plays at once; the probe then restarts it only if it changed.
        if (token.isNotEmpty()) playUrl(token, index)
        // Each load gets a new id; for example, the third load sets both requestCounter and
        // activeRequestId to 3.
        requestCounter++
        activeRequestId = requestCounter
        loadJob = lifecycleScope.launch(Dispatchers.IO) {
            // ChannelValidator gets the cached url, or an empty string when none was resolved.
            ChannelValidator(this@MainActivity, index, channel, token)(this)
        }
    }

    fun playChannel(index: Int, fromUser: Boolean, force: Boolean) = switchToChannel(index, fromUser, force)

    fun nextChannel(fromUser: Boolean) {
        if (channels.isEmpty()) return
        // Wraps at the end: with 10 channels, index 9 goes to 0.
        switchToChannel((currentChannelIndex + 1) % channels.size, fromUser, false)
    }

    fun previousChannel(fromUser: Boolean) {
        if (channels.isEmpty()) return
        // Adding the size keeps the value non-negative: with 10 channels, index 0 goes to 9.
        switchToChannel((currentChannelIndex - 1 + channels.size) % channels.size, fromUser, false)
    }

    fun focusChannel(index: Int) {
        if (channels.isEmpty()) return
        // Clamped, not wrapped, and nothing plays.
        selectedChannelIndex = index.coerceIn(0, channels.size - 1)
        updateChannelSelection()
        channelItemCurrent.requestFocus()
    }

    fun showChannelInfo(channel: Channel) {
        infoNumber?.text = channel.chno
        channelNameText?.text = channel.name
        // Now and next start empty so the previous channel's lines never stand under the new name.
        infoNow?.text = ""
        infoNext?.text = ""
        // Logos load through Glide; a channel with no logo gets the placeholder.
        channelLogo?.let { logo ->
            if (!channel.logo.isNullOrEmpty()) com.bumptech.glide.Glide.with(this).load(channel.logo).into(logo)
            else logo.setImageResource(R.drawable.channel_logo_placeholder)
        }
        infoPanel?.visibility = View.VISIBLE
        // Runs on every info display, including the same-channel case in switchToChannel.
        loadCurrentProgram(channel)
    }

    /** Fills the now/next lines of the info overlay. */
    fun EpgUiUpdater(channel: Channel, current: EPGProgram?, next: EPGProgram?) {
        // Guide data that arrives after the channel changed is dropped.
        if (channelAt(currentChannelIndex) != channel) return
        // Each line reads "Ahora: " or "Después: ", then the formatted start time and the title; a
        // null entry leaves the line empty.
        infoNow?.text = current?.let { "Ahora: " + ParentalControl.formatTime(it.startTime) + " " + it.title } ?: ""
        infoNext?.text = next?.let { "Después: " + ParentalControl.formatTime(it.startTime) + " " + it.title } ?: ""
    }

    /** Applies a resolved stream to the channel at pos. */
    fun StreamUrlChecker(pos: Int, channel: Channel, resolved: ResolvedMedia) = onStreamProbed(channel, resolved, pos)

    /** A failed probe plays the channel's own url. */
    fun ChannelItemReloader(pos: Int, channel: Channel) = playUrl(channel.url, pos)

    fun onStreamProbed(channel: Channel, result: ResolvedMedia, pos: Int) {
        // Both targets repeat the stale-index check, so a probe for a channel already left does
        // nothing.
        if (result.isImage()) showImage(result.url, pos) else playUrl(result.url, pos)
    }

    fun setupNetworkMessage(message: String, persistent: Boolean) {
        messageText?.text = message
        messageOverlay.visibility = View.VISIBLE
        // A non-persistent message hides after 5 s through the same hide task that
        // ShowMessageCoroutine uses.
        if (!persistent) messageOverlay.postDelayed(UiTask(this, 1), 5_000L)
    }

    // Channel list
    fun updateChannelSelection() {
        // An empty list leaves the selection and the labels untouched.
        if (channels.isEmpty()) return
        // Clamped so that a list that shrank cannot leave the highlight past its end.
        selectedChannelIndex = selectedChannelIndex.coerceIn(0, channels.size - 1)
        // Labels read "number  name"; the ends do not wrap, so with the first channel selected the
        // line above is blank.
        fun label(i: Int) = channelAt(i)?.let { it.chno + "  " + it.name } ?: ""
        (channelItemPrevious as? TextView)?.text = label(selectedChannelIndex - 1)
        (channelItemCurrent as? TextView)?.text = label(selectedChannelIndex)
        (channelItemNext as? TextView)?.text = label(selectedChannelIndex + 1)
    }

    /** In the open list the selection only moves; without it (a swipe) the selected channel plays. */
    fun onChannelSelectionChanged() {
        if (channelListContainer.visibility == View.VISIBLE) channelItemCurrent.requestFocus()
        else switchToChannel(selectedChannelIndex, true, false)
        resetHideTimer()
    }

    fun updateChannelListSelection() = updateChannelSelection()

    fun scrollChannelListToSelection() = onChannelSelectionChanged()

    fun hideChannelList(restoreFocus: Boolean, showInfo: Boolean) {
        // The list hides without touching playback; focus returns to the controls only when asked.
        channelListContainer.visibility = View.GONE
        setInputMode("controls")
        if (restoreFocus) restoreControlsFocus()
    }

    fun openChannelList() {
        // Needs the main layout and at least one channel.
        if (!mainLayoutShown || channels.isEmpty()) return
        hideControls()
        // Opens with the channel on air highlighted, whatever was highlighted before.
        selectedChannelIndex = currentChannelIndex
        updateChannelSelection()
        channelListContainer.visibility = View.VISIBLE
        setInputMode("channel_list")
        // Posted on the item view, so UiTask 3 runs after this method returns.
        channelItemCurrent.post(UiTask(this, 3))
    }

    fun openChannels(fromMenu: Boolean) = openChannelList()

    fun showChannelList() = openChannelList()

    // Number entry
    fun handleNumberKey(category: String?, digit: Int) {
        // Only digits with no category or with the "controls" category count.
        if (category != null && category != "controls") return
        // A fifth digit starts over: after 1234, pressing 5 shows 5.
        if (channelNumberInput.length >= 4) channelNumberInput.setLength(0)
        channelNumberInput.append(digit)
        channelNumberText?.text = channelNumberInput
        channelNumberOverlay.visibility = View.VISIBLE
        // Each digit restarts the 2 s wait.
        uiHandler.removeCallbacks(numberTask)
        uiHandler.postDelayed(numberTask, 2_000L)
    }

    /**
     * Empties the digits and hides the overlay; no channel is tuned here.
     */
    fun clearChannelNumberInput() {
        channelNumberInput.setLength(0)
        channelNumberOverlay.visibility = View.GONE
    }

    // Guide and program details
    fun openGuide(fromMenu: Boolean) {
        // Needs a current channel; the schedule loads on the IO dispatcher by channel id.
        val channel = channelAt(currentChannelIndex) ?: return
        hideControls()
        lifecycleScope.launch(Dispatchers.IO) { loadSchedule(channel.id, channel) }
    }

    fun showEpg() = openGuide(false)

    fun allowGuideFocus(channel: Channel) {
        scheduleProgramList?.isFocusable = true
        // Posted so the row exists after layout; a row that is not bound at that moment gets no
        // focus.
        scheduleProgramList?.post { scheduleProgramList?.findViewHolderForAdapterPosition(selectedProgramIndex)?.itemView?.requestFocus() }
    }

    fun onProgramSelected(program: EPGProgram, channel: Channel) = showProgramDetails(program, channel)

    fun showProgramDetails(program: EPGProgram, channel: Channel) {
        val view = layoutInflater.inflate(R.layout.dialog_program_details, null)
        view.findViewById<TextView>(R.id.detailsTitle)!!.text = program.title
        view.findViewById<TextView>(R.id.detailsTime)!!.text = channel.name + "  " +
            ParentalControl.formatTime(program.startTime) + " - " + ParentalControl.formatTime(program.endTime)
        // Category and description, each skipped when null, one per line.
        view.findViewById<TextView>(R.id.detailsDesc)!!.text = listOfNotNull(program.category, program.description).joinToString("\n")
        val dialog = AlertDialog.Builder(this).setView(view).setCancelable(true).create()
        programDetailsScroll = view.findViewById(R.id.programDetailsScroll)
        val button = view.findViewById<Button>(R.id.programDetailsButton)!!
        programDetailsButton = button
        // Closes the details and the guide, then switches to the program's channel if it is still
        // listed.
        button.setOnClickListener {
            dialog.dismiss()
            scheduleDialog?.dismiss()
            val index = channels.indexOf(channel)
            if (index >= 0) switchToChannel(index, true, false)
        }
        // References are cleared on dismiss so the next details dialog starts from null.
        dialog.setOnDismissListener { programDetailsDialog = null; programDetailsButton = null; programDetailsScroll = null }
        programDetailsDialog = dialog
        dialog.show()
        // The watch button takes focus once the dialog is shown.
        button.requestFocus()
    }

    // Parental control
    fun isParentalButtonActive(): Boolean = parentalDelegate?.isUnlockButtonActive() == true

    fun focusBelowParentalButton() {
        // The unlock button loses its selected look before focus returns to the controls.
        parentalDelegate?.btnUnlock?.isSelected = false
        showControls(null)
    }

    // QR code and web remote
    fun isRemoteControlEnabled(): Boolean = syncResponse?.webRemote == "1"

    /**
     * The QR code needs the web remote turned on and the main layout up.
     */
    fun canShowQrCode(): Boolean = isRemoteControlEnabled() && mainLayoutShown

    /**
     * Reconnects only when the remote is enabled, not connected and the activity is alive;
     * connected is written from SyncClient's socket callbacks.
     */
    fun shouldConnect(): Boolean = isRemoteControlEnabled() && syncClient?.connected != true && isUiActive()

    fun connect() {
        // The old client is reset first so its queued reconnect cannot open a second socket.
        syncClient?.reset()
        syncClient = SyncClient(this, deviceId, sessionToken).also { it.connect() }
    }

    fun updateRemoteStatus() = UiTask(this, 15).run()

    fun updateQrControls() {
        // With no paired remote, the disconnect button hides and the scan hint shows.
        btnDisconnectAll.visibility = if (activeSessionCount > 0) View.VISIBLE else View.GONE
        qrInfoText?.text = if (activeSessionCount > 0) "Controles conectados: $activeSessionCount" else "Escaneá el código con tu teléfono"
    }

    fun updateSessionIndicator() {
        updateRemoteStatus()
        updateQrControls()
    }

    fun hideQrOverlay() {
        // Input returns to the controls; closeQrOverlay also shows them.
        qrOverlay.visibility = View.GONE
        activeOverlay = null
        setInputMode("controls")
    }

    fun refreshQrOverlay() {
        updateQrControls()
        // The QR text is JSON holding deviceId and sessionToken, the same pair SyncClient
        // registers with.
        qrCodeImage.setImageBitmap(generateQrCode("{\"deviceId\":\"$deviceId\",\"token\":\"$sessionToken\"}"))
    }

    fun closeQrOverlay() {
        hideQrOverlay()
        showControls(null)
    }

    // Update and exit overlays
    fun onUpdatePromptChanged() {
        val update = syncResponse?.update
        // The install button needs a non-empty update url; a mandatory update removes the later
        // button, and no update leaves it showing.
        btnUpdateNow.visibility = if (update != null && update.url.isNotEmpty()) View.VISIBLE else View.GONE
        btnUpdateLater.visibility = if (update?.mandatory == true) View.GONE else View.VISIBLE
    }

    fun hideUpdateOverlay() {
        updateOverlay.visibility = View.GONE
        activeOverlay = null
        showControls(null)
    }

    fun hideExitOverlay() {
        exitOverlay.visibility = View.GONE
        activeOverlay = null
    }

    /** The update buttons: open the update's url, else the store page. */
    fun retryPlayback() {
        // Falls back to this package's store page when there is no update url; if no app can open
        // the url, nothing happens.
        val url = syncResponse?.update?.url?.takeIf { it.isNotEmpty() } ?: "market://details?id=$packageName"
        try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (e: Exception) { }
    }

    /** The "later" button of the update overlay. */
    fun showInfo() = hideUpdateOverlay()

    /** The exit overlay's confirm button. */
    fun showAbout() = finish()

    /** The exit overlay's cancel button. */
    fun logout() = hideExitOverlay()

    fun handleIdleBack() {
        // Other overlays close first, then the exit overlay takes input; UiTask 13 is posted so it
        // runs after this method returns.
        hideOverlays()
        exitOverlay.visibility = View.VISIBLE
        setActiveOverlay("exit")
        exitOverlay.post(UiTask(this, 13))
    }

    fun onIdleVerticalKey() = openChannelList()

    // Activity check
    fun confirmDialogAction() = confirmActivityCheck()

    fun confirmActivityCheck() {
        // The check is dismissed only if still showing, then forgotten; the idle timer restarts
        // and the current channel replays through a forced switch.
        activityCheckDialog?.let { if (it.isShowing) it.dismiss() }
        activityCheckDialog = null
        resetIdleTimer()
        switchToChannel(currentChannelIndex, false, true)
    }

    fun resetIdleTimer() {
        // Removed first; a missing or non-numeric sleepSeconds leaves no idle timer, and 0 or less
        // disables it, while "3600" waits 3600000 ms.
        uiHandler.removeCallbacks(idleTask)
        val seconds = syncResponse?.sleepSeconds?.toLongOrNull() ?: return
        if (seconds > 0) uiHandler.postDelayed(idleTask, seconds * 1000L)
    }

    // Remote actions and keys
    fun canHandleRemoteAction(): Boolean = mainLayoutShown && isUiActive()

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every key press restarts the idle timer before normal dispatch.
        if (event.action == KeyEvent.ACTION_DOWN) resetIdleTimer()
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The same happens for every touch down.
        if (ev.action == MotionEvent.ACTION_DOWN) resetIdleTimer()
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys become action names handled by ShowChannelRunnable mode 0, the same path SyncClient
        // uses for web remote actions; digit keys give "num_0" to "num_9", so KEYCODE_5 gives
        // "num_5".
        val action = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> "dpad_up"
            KeyEvent.KEYCODE_DPAD_DOWN -> "dpad_down"
            KeyEvent.KEYCODE_DPAD_LEFT -> "dpad_left"
            KeyEvent.KEYCODE_DPAD_RIGHT -> "dpad_right"
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> "dpad_center"
            KeyEvent.KEYCODE_BACK -> "back"
            KeyEvent.KEYCODE_CHANNEL_UP -> "channel_next"
            KeyEvent.KEYCODE_CHANNEL_DOWN -> "channel_prev"
            KeyEvent.KEYCODE_GUIDE -> "show_epg"
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> "num_" + (keyCode - KeyEvent.KEYCODE_0)
            // MENU is consumed even before the main layout exists, where openMenu returns at once.
            KeyEvent.KEYCODE_MENU -> { openMenu(); return true }
            else -> return super.onKeyDown(keyCode, event)
        }
        // During the sync screen, mapped keys get the activity's default handling, so back behaves
        // as it normally does.
        if (!mainLayoutShown) return super.onKeyDown(keyCode, event)
        ShowChannelRunnable(this, action, 0).run()
        // Handled keys always report the event as consumed.
        return true
    }

    // Menu and settings
    fun openMenu() {
        if (!mainLayoutShown) return
        val view = layoutInflater.inflate(R.layout.dialog_menu, null)
        val dialog = AlertDialog.Builder(this).setView(view).setCancelable(true).create()
        menuContainer = view
        menuList = view.findViewById(R.id.menuList)
        // Entry i gets listener kind 7 + i: channels 7, settings 8, guide 9, search 10.
        intArrayOf(R.id.menuChannels, R.id.menuSettings, R.id.menuGuide, R.id.menuSearch).forEachIndexed { i, id ->
            view.findViewById<View>(id)!!.setOnClickListener(MainButtonClickListener(this, 7 + i))
        }
        dialog.setOnDismissListener(DialogDismissListener(this, 0))
        menuDialog = dialog
        dialog.show()
        view.findViewById<View>(R.id.menuChannels)!!.requestFocus()
    }

    fun closeMenu() {
        menuDialog?.dismiss()
    }

    fun openSettings() {
        // SettingsDialogController.show returns the dialog kept in settingsDialog, which
        // runScheduledUpdate checks.
        settingsDialog = SettingsDialogController(this).show()
    }

    /** Search: type a channel number. */
    fun openSearch() {
        hideControls()
        // The dash stays until handleNumberKey writes the first digit.
        channelNumberText?.text = "—"
        channelNumberOverlay.visibility = View.VISIBLE
        setInputMode("controls")
    }

    fun focusMenu() {
        // A layout without menu_overlay makes this do nothing.
        findViewById<View>(R.id.menu_overlay)?.requestFocus()
    }

    /** Runs after the menu closes: focus returns to the controls unless a screen took it. */
    fun runScheduledUpdate() {
        // An open guide, settings dialog, channel list or number overlay keeps the focus.
        if (scheduleDialog == null && settingsDialog == null && channelListContainer.visibility != View.VISIBLE &&
            channelNumberOverlay.visibility != View.VISIBLE) showControls(null)
    }

    override fun onDestroy() {
        // The same teardown as startSync, plus everything on uiHandler, done before
        // super.onDestroy.
        cancelScheduledTasks()
        syncHandler.removeCallbacks(syncTask)
        uiHandler.removeCallbacksAndMessages(null)
        syncClient?.reset()
        player?.release()
        super.onDestroy()
    }

    companion object {
        @JvmStatic fun playChannel(activity: MainActivity, channel: Channel) {
            // A channel not in the list plays in the current slot, so playUrl's index check
            // passes; a resolved url is preferred over the channel's own.
            val index = activity.channels.indexOf(channel)
            val url = activity.resolvedUrls[channel.url] ?: channel.url
            activity.playUrl(url, if (index >= 0) index else activity.currentChannelIndex)
        }

        /** Adds a time stamp so a refreshed picture is fetched again. */
        @JvmStatic fun buildImageUrl(url: String): String = url + (if (url.contains('?')) "&" else "?") + "t=" + System.currentTimeMillis() / 10_000

        /** A stream's identity without its query (tokens change, the stream stays). */
        @JvmStatic fun streamKey(url: String): String = url.substringBefore('?')

        @JvmStatic fun generateQrCode(text: String): Bitmap {
            val size = 400
            // A failure of QRCodeWriter.encode is not caught here and reaches the caller.
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
            // Pixels run row by row: index i is column i % 400 and row i / 400, so index 401 is
            // column 1 of row 1.
            val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        }

        /**
         * A UUID's 36 characters minus its four dashes leave 32 hex digits.
         */
        @JvmStatic fun generateSessionToken(): String = UUID.randomUUID().toString().replace("-", "")

        @JvmStatic fun findDefaultIndex(list: ArrayList<Channel>): Int = 0

        @JvmStatic fun parseChannels(activity: MainActivity, array: JSONArray): ArrayList<Channel> {
            val list = ArrayList<Channel>()
            for (i in 0 until array.length()) {
                // getJSONObject and getString throw for a non-object entry or a missing id or url,
                // so one bad entry fails the whole list.
                val o = array.getJSONObject(i)
                // numero defaults to the 1-based position, so the third entry without one gets
                // "3"; an empty logo becomes null.
                list.add(Channel(o.getString("id"), o.optString("numero", (i + 1).toString()), o.optString("nombre"),
                    o.optString("logo").ifEmpty { null }, o.optString("categoria"), o.getString("url")))
            }
            return list
        }

        /**
         * These static wrappers forward to the instance methods; selectChannel always passes
         * fromUser false, and switchToChannelDefault never forces.
         */
        @JvmStatic fun selectChannel(activity: MainActivity, index: Int, force: Boolean, mask: Int) =
            activity.switchToChannel(index, false, force)

        @JvmStatic fun switchToChannelDefault(activity: MainActivity, index: Int, fromUser: Boolean, mask: Int) =
            activity.switchToChannel(index, fromUser, false)

        /**
         * Both close the list without moving focus back to the controls.
         */
        @JvmStatic fun hideChannelListDefault(activity: MainActivity, mask: Int) = activity.hideChannelList(false, true)

        @JvmStatic fun closeChannelList(activity: MainActivity, mask: Int) = activity.hideChannelList(false, true)

        @JvmStatic fun resetOverlaysDefault(activity: MainActivity, mask: Int) = activity.resetOverlays()

        /** An action from the web remote (or a url handed over by ImageLoadTask) reaches the screen on top. */
        @JvmStatic fun handleRemoteAction(activity: MainActivity, action: String) {
            // Anything containing "://" plays as a url in the current slot; any other text runs as
            // an action on the UI thread.
            if (action.contains("://")) activity.playUrl(action, activity.currentChannelIndex)
            else activity.runOnUiThread(ShowChannelRunnable(activity, action, 0))
        }
    }
}
