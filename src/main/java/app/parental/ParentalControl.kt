/*
 * Serves three uses, chosen by kind. It turns an XMLTV guide into per-channel lists and answers
 * what airs now or on a local day. It forwards player events to the MainActivity it was built
 * with. It keeps the blocked set, the PIN hash and salt, the attempt count and the lockout in one
 * preferences file. checkPin, setPin and applyPolicy all share the attempt and lockout keys, and
 * every PIN change clears both, so a new PIN never starts out locked.
 */
package app.parental

import android.content.Context
import android.content.SharedPreferences
import android.util.Xml
import app.sync.HexFormatter
import app.sync.LockedOutState
import app.sync.NoPinState
import app.sync.ParentalSyncPolicy
import app.sync.PinAction
import app.sync.PinCheckResult
import app.sync.SuccessState
import app.sync.UpdateMode
import app.sync.WrongPinState
import com.valnevio.flex.EPGProgram
import com.valnevio.flex.MainActivity
import com.valnevio.flex.R
import java.io.InputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.xmlpull.v1.XmlPullParser

/**
 * One class, three roles picked by kind (as UiTask and EventRunnable do):
 * 0 the program guide, parsed from the XMLTV of /v2/epg;
 * 1 the player event listener handed to Player.setEventListener (source is the MainActivity);
 * 4 the blocked-channel and PIN store in the "parental_control" preferences. The PIN is kept as
 * sha256(salt + pin) in hex; 5 wrong PINs lock the check for 5 minutes.
 */
class ParentalControl(context: Context, val kind: Int) {
    @JvmField val source: Any = context
    @JvmField val prefs: SharedPreferences = context.getSharedPreferences("parental_control", Context.MODE_PRIVATE)
    /** Blocked ids as last read or saved; dropped whenever the stored list changes (from any instance). */
    @JvmField var cache: HashSet<String>? = null
    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly; a lambda
     * passed straight to the register call could be collected and stop clearing the cache.
     */
    private val blockedChanged = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> if (key == BLOCKED) cache = null }

    /** The guide by channel id, each list sorted by start. */
    @Volatile var programsByChannel: Map<String, List<EPGProgram>> = emptyMap()
        private set

    init {
        // Only kind 4 registers, so only its cache is dropped when another instance writes the
        // blocked list.
        if (kind == 4) prefs.registerOnSharedPreferenceChangeListener(blockedChanged)
    }

    // Kind 0: the guide

    /** Reads `<programme channel start stop>` elements with title, desc, category and icon src. */
    fun parseGuide(input: InputStream) {
        // One formatter per parse. The pattern reads fourteen digits of clock time, a space and a
        // numeric offset such as +0100. A value that fails to parse, or a missing attribute, gives
        // null, and that programme is then dropped.
        val format = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
        fun time(value: String?) = value?.let { runCatching { format.parse(it.trim())?.time }.getOrNull() }
        val parser = Xml.newPullParser()
        parser.setInput(input, null)
        // Filled privately and published only at the end, so an exception from the parser leaves
        // the previous guide in place.
        val guide = HashMap<String, MutableList<EPGProgram>>()
        var channel: String? = null
        var start: Long? = null
        var stop: Long? = null
        var title = ""
        var desc: String? = null
        var category: String? = null
        var icon: String? = null
        // The variables above collect one programme; they are reset at each programme start tag
        // and read at its end tag.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                // nextText leaves the parser on the element's end tag, so the loop's next step
                // goes on after it.
                when (parser.name) {
                    "programme" -> {
                        channel = parser.getAttributeValue(null, "channel")
                        start = time(parser.getAttributeValue(null, "start"))
                        stop = time(parser.getAttributeValue(null, "stop"))
                        title = ""
                        desc = null
                        category = null
                        icon = null
                    }
                    "title" -> title = parser.nextText().trim()
                    "desc" -> desc = parser.nextText().trim()
                    "category" -> category = parser.nextText().trim()
                    "icon" -> icon = parser.getAttributeValue(null, "src")
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "programme") {
                val id = channel
                val from = start
                val to = stop
                // Kept only with a channel and both times, and a stop later than the start; a zero
                // or negative length is dropped.
                if (id != null && from != null && to != null && to > from) {
                    guide.getOrPut(id) { ArrayList() }.add(EPGProgram(id, title, desc, from, to, category, icon))
                }
                // Cleared so that a stray programme end tag without a fresh start adds nothing.
                channel = null
            }
        }
        // Sorted once here, so getCurrentProgram's first match and getDayStartTimes' order follow
        // start time; the volatile write hands the finished map to other threads in one step.
        programsByChannel = guide.mapValues { (_, list) -> list.sortedBy { it.startTime } }
    }

    fun getCurrentProgram(channelId: String): EPGProgram? {
        val now = System.currentTimeMillis()
        // End is exclusive, so at the exact stop instant a programme starting then is the match; a
        // gap in the guide or an unknown channel gives null.
        return programsByChannel[channelId]?.firstOrNull { it.startTime <= now && now < it.endTime }
    }

    /** The local days (at 00:00) on which the channel's programmes start, in order. */
    fun getDayStartTimes(channelId: String): List<Calendar> =
        programsByChannel[channelId].orEmpty().map { dayStart(it.startTime) }.distinctBy { it.timeInMillis }

    /** The channel's programmes that air on the local day of `day`. */
    fun getProgramsForDay(channelId: String, day: Calendar): List<EPGProgram> {
        // Normalised to midnight, so any time of day selects the same day.
        val from = dayStart(day.timeInMillis)
        // One calendar day on rather than 24 hours, so a day with a clock change still ends at the
        // next midnight.
        val to = (from.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
        // Overlap test: a programme from 23:30 to 00:30 is listed on both days, while one ending
        // exactly at midnight is listed only on the first.
        return programsByChannel[channelId].orEmpty().filter { it.startTime < to && it.endTime > from.timeInMillis }
    }

    // Kind 1: player events; source is the MainActivity

    private val activity: MainActivity get() = source as MainActivity

    /**
     * The activity getter casts source, so these calls fail unless the instance was built with the
     * MainActivity as its context.
     */
    fun onPlaybackError() = activity.restartPlayback()

    fun updatePlayPauseIcon(playing: Boolean) {
        activity.isPlaying = playing
        // The pause icon while playing, the play icon otherwise, as UiTask 26 draws them.
        activity.playPauseIcon?.setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
    }

    fun switchToCurrentChannel() = activity.switchToChannel(activity.currentChannelIndex, false, false)

    /** Playback (re)started: the watchdog's buffering and stall timers start over. */
    fun resetPlayback() {
        // Zero marks each timer as not running.
        activity.isBuffering = false
        activity.bufferingStartedAt = 0L
        activity.stallStartedAt = 0L
    }

    // Kind 4: blocked channels and PIN

    private fun blockedIds(): HashSet<String> =
        cache ?: HashSet(prefs.getStringSet(BLOCKED, emptySet()).orEmpty()).also { cache = it }

    /**
     * The stored set is read once; later calls answer from the cache until the change listener or
     * applyPolicy clears it.
     */
    fun isChannelBlocked(id: String): Boolean = blockedIds().contains(id)

    fun saveBlockedChannels(ids: Set<String>) {
        // Copied both into storage and into the cache, so later changes to the caller's set reach
        // neither.
        prefs.edit().putStringSet(BLOCKED, HashSet(ids)).apply()
        cache = HashSet(ids)
    }

    /**
     * A missing or empty hash both count as no PIN, the same test checkPin uses.
     */
    fun hasPin(): Boolean = !prefs.getString(PIN_HASH, null).isNullOrEmpty()

    /**
     * storePin always draws a fresh salt and clears the attempt count and lockout with it.
     */
    fun setPin(pin: String) = storePin(prefs.edit(), pin).apply()

    fun checkPin(pin: String): PinCheckResult {
        val hash = prefs.getString(PIN_HASH, null)
        // No PIN is reported before any lockout test, so a stored lockout does not matter without
        // a PIN.
        if (hash.isNullOrEmpty()) return NoPinState
        val now = System.currentTimeMillis()
        val lockedUntil = prefs.getLong(LOCKED_UNTIL, 0L)
        // The lock is tested before hashing, so even the right PIN is refused until it ends; the
        // result carries the milliseconds left.
        if (lockedUntil > now) return LockedOutState(lockedUntil - now)
        // Case is ignored, so hex digits written in either case by applyPolicy or storePin still
        // match.
        if (sha256(prefs.getString(PIN_SALT, "") + pin).equals(hash, ignoreCase = true)) {
            // Success clears only the count; any stored lock time is already in the past here.
            prefs.edit().putInt(ATTEMPTS, 0).apply()
            return SuccessState
        }
        // Worked case: with 3 failures stored, a wrong PIN makes 4 and reports one try left; the
        // next one reaches 5, stores 0 and locks for 300,000 ms.
        val attempts = prefs.getInt(ATTEMPTS, 0) + 1
        if (attempts >= MAX_ATTEMPTS) {
            prefs.edit().putInt(ATTEMPTS, 0).putLong(LOCKED_UNTIL, now + LOCK_MS).apply()
            return LockedOutState(LOCK_MS)
        }
        prefs.edit().putInt(ATTEMPTS, attempts).apply()
        return WrongPinState(MAX_ATTEMPTS - attempts)
    }

    /**
     * A policy from the backend: enabled, the PIN action, the blocked ids (replacing or merged
     * into the stored ones; none given keeps them) and its version. A policy whose version is
     * already stored was applied before and is skipped, so a repeated force_change does not
     * force the PIN again.
     */
    fun applyPolicy(policy: ParentalSyncPolicy) {
        // A version of 0 or less is never skipped and never stored, so such a policy applies every
        // time it arrives.
        if (policy.policyVersion > 0 && policy.policyVersion == prefs.getInt(VERSION, 0)) return
        val edit = prefs.edit().putBoolean(ENABLED, policy.enabled)
        when (policy.pinAction) {
            PinAction.SET -> when {
                // A ready hash wins over a plain PIN; a plain PIN is salted and hashed here
                // through storePin.
                policy.pinHash != null -> edit.putString(PIN_HASH, policy.pinHash).putString(PIN_SALT, policy.pinSalt ?: "")
                    .putInt(ATTEMPTS, 0).putLong(LOCKED_UNTIL, 0L)
                policy.pinPlain != null -> storePin(edit, policy.pinPlain)
            }
            // Removing the hash makes hasPin false, and any lockout is cleared with it.
            PinAction.CLEAR -> edit.remove(PIN_HASH).remove(PIN_SALT).putInt(ATTEMPTS, 0).putLong(LOCKED_UNTIL, 0L)
            PinAction.FORCE_CHANGE -> edit.putBoolean(FORCE_CHANGE, true)
            else -> {}
        }
        // A null list leaves the stored ids as they are; an empty list that replaces them unblocks
        // every channel.
        policy.blockedChannelIds?.let { list ->
            val ids = list.mapTo(HashSet()) { it.toString() }
            // MERGE forms the union with the ids stored now; any other mode replaces them.
            if (policy.blockMode == UpdateMode.MERGE) ids.addAll(blockedIds())
            edit.putStringSet(BLOCKED, ids)
        }
        if (policy.policyVersion > 0) edit.putInt(VERSION, policy.policyVersion)
        edit.apply()
        // The cache is dropped after the edit, so the next read takes the new set.
        cache = null
    }

    private fun storePin(edit: SharedPreferences.Editor, pin: String): SharedPreferences.Editor {
        // 16 random bytes per call, so the same PIN set twice gives two different hashes.
        val salt = hex(ByteArray(16).also { SecureRandom().nextBytes(it) })
        return edit.putString(PIN_SALT, salt).putString(PIN_HASH, sha256(salt + pin)).putInt(ATTEMPTS, 0).putLong(LOCKED_UNTIL, 0L)
    }

    companion object {
        private const val BLOCKED = "blocked_channel_ids"
        private const val ENABLED = "remote_enabled"
        private const val FORCE_CHANGE = "force_pin_change"
        private const val VERSION = "policy_version"
        private const val PIN_HASH = "pin_hash"
        private const val PIN_SALT = "pin_salt"
        private const val ATTEMPTS = "pin_attempts"
        private const val LOCKED_UNTIL = "pin_locked_until"
        private const val MAX_ATTEMPTS = 5
        private const val LOCK_MS = 5 * 60_000L

        /** Static form of parseGuide, as UrlFetcher calls it. */
        @JvmStatic
        fun parseGuide(store: ParentalControl, input: InputStream) = store.parseGuide(input)

        /** Clock time "HH:mm" in the local zone. */
        @JvmStatic
        fun formatTime(millis: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(millis)

        /** How much of the programme has aired, 0..100. */
        @JvmStatic
        fun getProgressPercent(p: EPGProgram): Int {
            // A zero or negative length returns 0 rather than dividing. Worked case: a one-hour
            // programme 15 minutes in gives 900,000 × 100 / 3,600,000 = 25. Before the start the
            // value is negative and is clamped to 0; after the end it is clamped to 100.
            val length = p.endTime - p.startTime
            if (length <= 0) return 0
            return ((System.currentTimeMillis() - p.startTime) * 100 / length).toInt().coerceIn(0, 100)
        }

        /**
         * Midnight of the given instant, in the device's default zone.
         */
        private fun dayStart(millis: Long): Calendar = Calendar.getInstance().apply {
            timeInMillis = millis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        /**
         * Salt and PIN are joined as text, then their UTF-8 bytes are hashed.
         */
        private fun sha256(text: String): String = hex(MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)))

        /**
         * Each byte goes through HexFormatter.HEX_FORMAT_0, and the pieces are joined with no
         * separator.
         */
        private fun hex(bytes: ByteArray): String = bytes.joinToString("") { HexFormatter.HEX_FORMAT_0.invoke(it) as String }
    }
}
