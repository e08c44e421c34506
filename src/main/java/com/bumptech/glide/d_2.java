/*
 * Static helpers for several unrelated jobs sit beside an abstract instance contract. The largest
 * path turns a configuration JSON object into a SyncResponse: V reads the exo section, then mpv,
 * then update, then root fields, and relies on T for trimmed strings with fallbacks, U for loosely
 * typed flags and W for section-then-root lookups. Manifest parent-activity resolution runs
 * through B, which A and z each call twice: once for the child, and once to decide whether the
 * parent is itself a root. Other helpers cover exact long arithmetic, TextView metrics and
 * padding, TLS session capture, transport-stream clock reading and styled-attribute lookups, and
 * they keep no shared state. The instance methods are hooks for subclasses, with k validating a
 * buffer before delegating to l.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.sync.ExoSyncConfig;
import app.sync.MpvSyncConfig;
import app.sync.SyncResponse;
import app.sync.UpdateSyncConfig;
import app.sync.ValueProvider;

import util.MathChecks;
import util.SharedHelpers;

import java.io.Closeable;
import java.io.IOException;
import java.io.Serializable;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import kotlin.ExceptionsKt;
import kotlin.Result.Failure;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import bytes.ByteReader;
import bytes.Preconditions;
import content.ColorLookup;
import coroutines.FailedResult;
import coroutines.IncompleteState;
import coroutines.JobSupport;
import coroutines.StateBox;
import decoder.InputBuffer;
import internal.Lists;
import navigation.ParentIntentCompat;
import precomputed.PrecomputedTextParams;
import scope.ScopedCoroutine;
import selection.ExclusionCount;
import task.DelayedTask;
import taskrunner.QueuedTask;
import taskrunner.WorkQueue;
import taskrunner.WorkRunner;
import textview.DecimalSymbolsCompat;
import textview.FontPaddingCompat;
import textview.ShowChannelRunnable;
import textview.TextDirectionCompat;
import textview.TextLayoutCompat;
import textview.TextMetricsCompat;
import tls.CipherSuiteInfo;
import tls.ProtocolVersion;
import tls.SessionHandshake;
import trackselection.TrackChoice;
import widget.StyledAttributes;

/**
 * Needs no instance for its static helpers; subclasses must supply every abstract method and may
 * override the zero-returning G and H and the empty P.
 */
public abstract class d_2 {
    /**
     * Builds an intent for the manifest parent of name, or returns null when none is declared. The
     * parent is looked up again through B. A parent with no parent of its own gets a main-activity
     * intent, and otherwise a plain component intent. Either lookup throws NameNotFoundException
     * when the component is unknown.
     */
    public static Intent A(Context context, ComponentName name) throws PackageManager.NameNotFoundException {
        String parentName = B(context, name);
        if (parentName == null) {
            return null;
        }
        // The parent is placed in the package of name, while B has already qualified a leading-dot
        // name with the context's package.
        ComponentName parent = new ComponentName(name.getPackageName(), parentName);
        return B(context, parent) == null ? Intent.makeMainActivity(parent) : new Intent().setComponent(parent);
    }

    // Resolves the parent activity declared in the manifest, either directly or via meta-data.
    public static String B(Context context, ComponentName name) throws PackageManager.NameNotFoundException {
        // The flag value depends on the SDK level. An unknown component makes this call throw
        // NameNotFoundException, which propagates to callers.
        ActivityInfo activityInfo = context.getPackageManager()
                .getActivityInfo(name, Build.VERSION.SDK_INT >= 29 ? 269222528 : 787072);
        // The manifest attribute wins; meta-data is only consulted when the attribute is absent.
        String parentActivityName = activityInfo.parentActivityName;
        if (parentActivityName != null) {
            return parentActivityName;
        }
        BaseBundle metaData = activityInfo.metaData;
        if (metaData == null) {
            return null;
        }
        String string = metaData.getString("android.support.PARENT_ACTIVITY");
        if (string == null) {
            return null;
        }
        // A relative name is prefixed with the app package: with package "com.x", ".Main" becomes
        // "com.x.Main". A name without a leading dot is returned unchanged.
        return string.charAt(0) == '.' ? context.getPackageName() + string : string;
    }

    // Returns the last element reached when stepping from start towards end.
    public static final int D(int start, int end, int step) {
        // For a positive step, only a non-empty range (start < end) is adjusted. Otherwise end is
        // returned as is.
        if (step > 0) {
            if (start < end) {
                // Java's % keeps the dividend's sign, so each remainder is shifted by step into
                // 0..step-1. For example, -7 % 3 = -1 becomes 2.
                int endRemainder = end % step;
                int endMod = endRemainder < 0 ? endRemainder + step : endRemainder;
                int startRemainder = start % step;
                int difference = (endMod - (startRemainder < 0 ? startRemainder + step : startRemainder)) % step;
                // Moves end down to the nearest value congruent to start. Example: start 0, end
                // 10, step 3 gives endMod 1, startMod 0, difference 1, result 9 (0, 3, 6, 9).
                end -= difference < 0 ? difference + step : difference;
            }
        } else {
            if (step >= 0) {
                // A zero step reaches here because it fails the positive test and is not negative.
                throw new IllegalArgumentException("Step is zero.");
            }
            if (start > end) {
                int absStep = -step;
                int startRemainder = start % absStep;
                int startMod = startRemainder < 0 ? startRemainder + absStep : startRemainder;
                int endRemainder = end % absStep;
                int difference = (startMod - (endRemainder < 0 ? endRemainder + absStep : endRemainder)) % absStep;
                // Mirror case for descending ranges. Example: start 10, end 0, step -3 gives
                // absStep 3, startMod 1, endMod 0, difference 1, result 1 (10, 7, 4, 1).
                end += difference < 0 ? difference + absStep : difference;
            }
        }
        return end;
    }

    /**
     * Derives the parameters needed to precompute text that lays out the same way as in this view.
     * From SDK 28 the view's own metrics params are used directly. Earlier levels rebuild paint,
     * text direction, break strategy and hyphenation frequency by hand.
     */
    public static PrecomputedTextParams F(TextView view) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 28) {
            return new PrecomputedTextParams(TextMetricsCompat.textMetricsParams(view));
        }
        // Copies the view's paint so the returned params do not share the live paint object.
        TextPaint paint = new TextPaint(view.getPaint());
        TextDirectionHeuristic heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = TextLayoutCompat.breakStrategy(view);
        int hyphenationFrequency = TextLayoutCompat.hyphenationFrequency(view);
        TextDirectionHeuristic textDirection;
        // Password-masked fields are always measured left to right, whatever the locale or view
        // settings.
        if (view.getTransformationMethod() instanceof PasswordTransformationMethod) {
            textDirection = TextDirectionHeuristics.LTR;
        } else {
            int isRtl = 1;
            if (sdk >= 28 && (view.getInputType() & 0xf) == 3) {
                byte directionality = Character.getDirectionality(TextMetricsCompat.digitStrings(
                        DecimalSymbolsCompat.decimalFormatSymbols(TextDirectionCompat.textLocale(view)))[0].codePointAt(0));
                textDirection = directionality != 1 && directionality != 2 ? TextDirectionHeuristics.LTR
                        : TextDirectionHeuristics.RTL;
            } else {
                // Value 1 is View.LAYOUT_DIRECTION_RTL; it only matters for the default case
                // below.
                if (TextDirectionCompat.layoutDirection(view) != 1) {
                    isRtl = 0;
                }
                // The cases follow the View.TEXT_DIRECTION_* constants: 2 any-RTL, 3 LTR, 4 RTL, 5
                // locale, 6 first-strong LTR, 7 first-strong RTL. Any other value, including
                // inherit and first-strong, uses first-strong with a fallback taken from the
                // layout direction.
                switch (TextDirectionCompat.textDirection(view)) {
                    case 2:
                        textDirection = TextDirectionHeuristics.ANYRTL_LTR;
                        break;
                    case 3:
                        textDirection = TextDirectionHeuristics.LTR;
                        break;
                    case 4:
                        textDirection = TextDirectionHeuristics.RTL;
                        break;
                    case 5:
                        textDirection = TextDirectionHeuristics.LOCALE;
                        break;
                    case 6:
                        textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                        break;
                    case 7:
                        textDirection = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        break;
                    default:
                        textDirection = isRtl != 0 ? TextDirectionHeuristics.FIRSTSTRONG_RTL
                                : TextDirectionHeuristics.FIRSTSTRONG_LTR;
                        break;
                }
            }
        }
        return new PrecomputedTextParams(paint, textDirection, breakStrategy, hyphenationFrequency);
    }

    public static boolean I(EditText text) {
        // Input type 0 is InputType.TYPE_NULL, so any other value reports true.
        return text.getInputType() != 0;
    }

    public static boolean K(Context context) {
        // The threshold is inclusive: a font scale of 1.3 reports true, 1.15 reports false.
        return context.getResources().getConfiguration().fontScale >= 1.3F;
    }

    public static List N(Object element) {
        // Gives an immutable one-element list; the following check only asserts the result is not
        // null.
        List list = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(list, "singletonList(...)");
        return list;
    }

    public static void O(InputConnection connection, EditorInfo info, View view) {
        if (connection != null && info.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {}
        }
    }

    // Returns the trimmed string under the key, or the fallback when it is missing or blank.
    public static final String T(JSONObject object, String key, String fallback) {
        // A missing key yields the default "", which trims to empty. Example: "  x " gives "x",
        // and "   " or a missing key gives fallback.
        String rawValue = object.optString(key, "");
        Intrinsics.checkNotNullExpressionValue(rawValue, "optString(...)");
        String value = StringsKt.trim(rawValue).toString();
        if (value.length() <= 0) {
            value = null;
        }
        return value != null ? value : fallback;
    }

    // Reads a flag that may be stored as a boolean, a number or a "true"/"1" string.
    public static final boolean U(JSONObject object, String key) {
        boolean has = object.has(key);
        boolean result = false;
        // An absent key is false without reading the value.
        if (!has) {
            return false;
        }
        Object value = object.opt(key);
        // A JSON null counts as false, the same as a missing key.
        if (value == null ? false : !value.equals(JSONObject.NULL)) {
            if (value instanceof Boolean) {
                result = (Boolean) value;
            } else {
                if (value instanceof Number) {
                    // Any number whose int value is nonzero is true. Because intValue truncates,
                    // 0.5 becomes 0 and reads false.
                    if (((Number) value).intValue() == 0) {
                        return result;
                    }
                } else {
                    String text = StringsKt.trim(value.toString()).toString();
                    // Strings are trimmed, then compared with "true" ignoring case or with "1"
                    // exactly. So " TRUE " is true, while "yes" or "2" is false.
                    if (!StringsKt.equals(text, "true", true) && !Intrinsics.areEqual(text, "1")) {
                        return result;
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds the whole SyncResponse from one root object, and passes list through into it
     * unchanged. The getString calls for date, lastVersion, splashScreen and sleepSeconds throw
     * JSONException when a key is missing. The catch rethrows that through sneakyThrow with its
     * type intact. Every other field has a default, so only those keys are required.
     */
    public static final SyncResponse V(JSONObject object, ArrayList list) {
        try {
            JSONObject exo = object.optJSONObject("exo");
            String playerValue = object.optString("player", "exo");
            Intrinsics.checkNotNullExpressionValue(playerValue, "optString(...)");
            // Only "mpv", after trimming and lowercasing, selects mpv; anything else, including a
            // missing key, gives "exo". Example: " MPV " selects mpv.
            String playerName = StringsKt.trim(playerValue).toString().toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(playerName, "toLowerCase(...)");
            String player = playerName.equals("mpv") ? "mpv" : "exo";
            // Each W call prefers the exo section's value and then the listed root keys, and uses
            // the literal default only when both are empty or missing.
            String minBufferMs = W(exo, object, "minBufferMs", new String[]{"minBufferMs"}, "100");
            String maxBufferMs = W(exo, object, "maxBufferMs", new String[]{"maxBufferMs"}, "15000");
            String bufferForPlaybackMs = W(exo, object, "bufferForPlaybackMs", new String[]{"bufferForPlaybackMs"}, "50");
            String bufferForPlaybackAfterRebufferMs = W(exo, object, "bufferForPlaybackAfterRebufferMs",
                    new String[]{"bufferForPlaybackAfterRebufferMs"}, "100");
            // The root fallback keys for both timeouts start with a capital letter, unlike the exo
            // keys.
            String connectTimeoutMs = W(exo, object, "connectTimeoutMs", new String[]{"ConnectTimeoutMs"}, "5000");
            String readTimeoutMs = W(exo, object, "readTimeoutMs", new String[]{"ReadTimeoutMs"}, "5000");
            String transport = W(exo, object, "transport", new String[]{"transport"}, "mpegts");
            // The three live offsets default to an empty string rather than a number when neither
            // place supplies them.
            String liveTargetOffsetMs = W(exo, object, "liveTargetOffsetMs", new String[]{"liveTargetOffsetMs"}, "");
            String liveMinOffsetMs = W(exo, object, "liveMinOffsetMs", new String[]{"liveMinOffsetMs"}, "");
            String liveMaxOffsetMs = W(exo, object, "liveMaxOffsetMs", new String[]{"liveMaxOffsetMs"}, "");
            String decoderValue;
            if (exo != null) {
                // videoDecoder and tunneling come only from the exo section, with no root fallback
                // and no trimming.
                decoderValue = exo.optString("videoDecoder", "default");
            } else {
                decoderValue = null;
            }
            String videoDecoder = decoderValue == null ? "default" : decoderValue;
            String tunnelingValue;
            if (exo != null) {
                tunnelingValue = exo.optString("tunneling", "off");
            } else {
                tunnelingValue = null;
            }
            String tunneling = tunnelingValue == null ? "off" : tunnelingValue;
            // Without an exo section the fallback is on and stall recovery is off. Inside it,
            // stallRecover goes through U, so "1" or "true" also enable it.
            boolean decoderFallback = exo != null ? exo.optBoolean("decoderFallback", true) : true;
            boolean stallRecover = exo != null ? U(exo, "stallRecover") : false;
            String stallRecoverAfterMs;
            if (exo != null) {
                // The three stall timings are read only from exo and trimmed. A blank or missing
                // value takes the default: 5000 ms for after and retry, 2000 ms for the minimum
                // interval.
                String rawValue = exo.optString("stallRecoverAfterMs", "");
                if (rawValue != null) {
                    stallRecoverAfterMs = StringsKt.trim(rawValue).toString();
                    if (stallRecoverAfterMs != null) {
                        if (stallRecoverAfterMs.length() <= 0) {
                            stallRecoverAfterMs = null;
                        }
                        if (stallRecoverAfterMs == null) {
                            stallRecoverAfterMs = "5000";
                        }
                    } else {
                        stallRecoverAfterMs = "5000";
                    }
                } else {
                    stallRecoverAfterMs = "5000";
                }
            } else {
                stallRecoverAfterMs = "5000";
            }
            String stallRecoverRetryMs;
            if (exo != null) {
                String rawValue = exo.optString("stallRecoverRetryMs", "");
                if (rawValue != null) {
                    stallRecoverRetryMs = StringsKt.trim(rawValue).toString();
                    if (stallRecoverRetryMs != null) {
                        if (stallRecoverRetryMs.length() <= 0) {
                            stallRecoverRetryMs = null;
                        }
                        if (stallRecoverRetryMs == null) {
                            stallRecoverRetryMs = "5000";
                        }
                    } else {
                        stallRecoverRetryMs = "5000";
                    }
                } else {
                    stallRecoverRetryMs = "5000";
                }
            } else {
                stallRecoverRetryMs = "5000";
            }
            String stallRecoverMinIntervalMs;
            if (exo != null) {
                String rawValue = exo.optString("stallRecoverMinIntervalMs", "");
                if (rawValue != null) {
                    stallRecoverMinIntervalMs = StringsKt.trim(rawValue).toString();
                    if (stallRecoverMinIntervalMs != null) {
                        if (stallRecoverMinIntervalMs.length() <= 0) {
                            stallRecoverMinIntervalMs = null;
                        }
                        if (stallRecoverMinIntervalMs == null) {
                            stallRecoverMinIntervalMs = "2000";
                        }
                    } else {
                        stallRecoverMinIntervalMs = "2000";
                    }
                } else {
                    stallRecoverMinIntervalMs = "2000";
                }
            } else {
                stallRecoverMinIntervalMs = "2000";
            }
            String startupBufferingTimeoutMs = W(exo, object, "startupBufferingTimeoutMs",
                    new String[]{"startupBufferingTimeoutMs"}, "9000");
            ExoSyncConfig exoConfig = new ExoSyncConfig(minBufferMs, maxBufferMs, bufferForPlaybackMs,
                    bufferForPlaybackAfterRebufferMs, connectTimeoutMs, readTimeoutMs, transport, liveTargetOffsetMs,
                    liveMinOffsetMs, liveMaxOffsetMs, videoDecoder, tunneling, decoderFallback, stallRecover,
                    stallRecoverAfterMs, stallRecoverRetryMs, stallRecoverMinIntervalMs, startupBufferingTimeoutMs);
            // Decided from the final transport value, case-insensitively, and used only to choose
            // the mpv defaults.
            boolean isHls = transport.equalsIgnoreCase("hls");
            JSONObject mpv = object.optJSONObject("mpv");
            MpvSyncConfig mpvConfig;
            // The mpv config is null whenever the mpv section is absent, even when player is
            // "mpv".
            if (mpv == null) {
                mpvConfig = null;
            } else {
                MpvSyncConfig defaults = SharedHelpers.mpvDefaults(isHls);
                // LinkedHashMap keeps the JSON key order. Entries whose trimmed value is blank are
                // dropped, so {"A":" ","B":" x"} yields only B="x".
                Map headers = new LinkedHashMap<>();
                JSONObject headersObject = mpv.optJSONObject("httpHeaders");
                if (headersObject != null) {
                    Iterator<String> iterator = headersObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String rawValue = headersObject.optString(key, "");
                        Intrinsics.checkNotNullExpressionValue(rawValue, "optString(...)");
                        String value = StringsKt.trim(rawValue).toString();
                        if (value.length() <= 0) {
                            value = null;
                        }
                        if (value != null) {
                            Intrinsics.checkNotNull(key);
                            headers.put(key, value);
                        }
                    }
                }
                Map options = new LinkedHashMap<>();
                JSONObject optionsObject = mpv.optJSONObject("options");
                if (optionsObject != null) {
                    Iterator<String> iterator = optionsObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String rawValue = optionsObject.optString(key, "");
                        Intrinsics.checkNotNullExpressionValue(rawValue, "optString(...)");
                        String value = StringsKt.trim(rawValue).toString();
                        if (value.length() <= 0) {
                            value = null;
                        }
                        if (value != null) {
                            Intrinsics.checkNotNull(key);
                            options.put(key, value);
                        }
                    }
                }
                // Each mpv field goes through T, so a blank or missing value takes the matching
                // entry from the defaults chosen above.
                String profile = T(mpv, "profile", defaults.profile);
                String hwdec = T(mpv, "hwdec", defaults.hwdec);
                String hwdecCodecs = T(mpv, "hwdecCodecs", defaults.hwdecCodecs);
                String cache = T(mpv, "cache", defaults.cache);
                String cachePause = T(mpv, "cachePause", defaults.cachePause);
                String cacheSecs = T(mpv, "cacheSecs", defaults.cacheSecs);
                String demuxerMaxBytes = T(mpv, "demuxerMaxBytes", defaults.demuxerMaxBytes);
                String networkTimeoutSecs = T(mpv, "networkTimeoutSecs", defaults.networkTimeoutSecs);
                String hlsPlaylistInitiation = T(mpv, "hlsPlaylistInitiation", defaults.hlsPlaylistInitiation);
                String videoSync = T(mpv, "videoSync", defaults.videoSync);
                String framedrop = T(mpv, "framedrop", defaults.framedrop);
                String vo = T(mpv, "vo", defaults.vo);
                String gpuContext = T(mpv, "gpuContext", defaults.gpuContext);
                String openglEs = T(mpv, "openglEs", defaults.openglEs);
                String ao = T(mpv, "ao", defaults.ao);
                String tlsVerify = T(mpv, "tlsVerify", defaults.tlsVerify);
                String keepOpen = T(mpv, "keepOpen", defaults.keepOpen);
                String pauseOnEof = T(mpv, "pauseOnEof", defaults.pauseOnEof);
                String hrSeek = T(mpv, "hrSeek", defaults.hrSeek);
                mpvConfig = new MpvSyncConfig(profile, hwdec, hwdecCodecs, cache, cachePause, cacheSecs,
                        demuxerMaxBytes, networkTimeoutSecs, hlsPlaylistInitiation, videoSync, framedrop, vo,
                        gpuContext, openglEs, ao, tlsVerify, keepOpen, pauseOnEof, hrSeek, headers, options);
            }
            JSONObject updateSection = object.optJSONObject("update");
            boolean mandatory;
            // Precedence runs update.mandatory, then root mandatory, then root updateMandatory,
            // else false. The first key present decides even when its value reads false.
            if (updateSection != null && updateSection.has("mandatory")) {
                mandatory = U(updateSection, "mandatory");
            } else if (object.has("mandatory")) {
                mandatory = U(object, "mandatory");
            } else if (object.has("updateMandatory")) {
                mandatory = U(object, "updateMandatory");
            } else {
                mandatory = false;
            }
            String date = object.getString("date");
            Intrinsics.checkNotNullExpressionValue(date, "getString(...)");
            String lastVersion = object.getString("lastVersion");
            Intrinsics.checkNotNullExpressionValue(lastVersion, "getString(...)");
            boolean updateAvailable;
            // Parsed like U, except a JSON null reaches the string branch. There it becomes "null"
            // and reads false.
            if (object.has("updateAvailable")) {
                Object value = object.opt("updateAvailable");
                if (value instanceof Boolean) {
                    updateAvailable = (Boolean) value;
                } else if (value instanceof Number) {
                    if (((Number) value).intValue() == 0) {
                        updateAvailable = false;
                    } else {
                        updateAvailable = true;
                    }
                } else {
                    String text = StringsKt.trim(value.toString()).toString();
                    if (!Intrinsics.areEqual(text, "1") && !StringsKt.equals(text, "true", true)) {
                        updateAvailable = false;
                    } else {
                        updateAvailable = true;
                    }
                }
            } else {
                updateAvailable = false;
            }
            JSONObject update = object.optJSONObject("update");
            String rawUrl;
            String updateUrl;
            // The URL is trimmed, and becomes "" when there is no update section.
            if (update != null && (rawUrl = update.optString("url", "")) != null) {
                updateUrl = StringsKt.trim(rawUrl).toString();
            } else {
                updateUrl = null;
            }
            if (updateUrl == null) {
                updateUrl = "";
            }
            boolean updateMandatory;
            // True when update.mandatory is set or when the mandatory value above is true.
            if ((update != null && update.has("mandatory") ? !U(update, "mandatory") : true) && !mandatory) {
                updateMandatory = false;
            } else {
                updateMandatory = true;
            }
            UpdateSyncConfig updateConfig;
            // No update config is built when the URL is empty and the update is not mandatory. A
            // mandatory update with an empty URL still gets one.
            if (updateUrl.length() == 0 && !updateMandatory) {
                updateConfig = null;
            } else {
                String rawSha256;
                String sha256Value;
                // The checksum is trimmed and becomes "" when missing, so the config never holds
                // null there.
                if (update != null && (rawSha256 = update.optString("sha256", "")) != null) {
                    sha256Value = StringsKt.trim(rawSha256).toString();
                } else {
                    sha256Value = null;
                }
                String sha256 = sha256Value == null ? "" : sha256Value;
                updateConfig = new UpdateSyncConfig(updateUrl, sha256, updateMandatory);
            }
            String splashScreen = object.getString("splashScreen");
            Intrinsics.checkNotNullExpressionValue(splashScreen, "getString(...)");
            String sleepSeconds = object.getString("sleepSeconds");
            Intrinsics.checkNotNullExpressionValue(sleepSeconds, "getString(...)");
            String autoStart = object.optString("autoStart", "0");
            Intrinsics.checkNotNullExpressionValue(autoStart, "optString(...)");
            boolean autoBar;
            // autoBar is on when the key is absent. A present value uses the same parsing as
            // updateAvailable, so a JSON null turns it off.
            if (!object.has("autoBar")) {
                autoBar = true;
            } else {
                Object value = object.opt("autoBar");
                if (value instanceof Boolean) {
                    autoBar = (Boolean) value;
                } else if (value instanceof Number) {
                    if (((Number) value).intValue() != 0) {
                        autoBar = true;
                    } else {
                        autoBar = false;
                    }
                } else {
                    String text = StringsKt.trim(value.toString()).toString();
                    if (Intrinsics.areEqual(text, "1") || StringsKt.equals(text, "true", true)) {
                        autoBar = true;
                    } else {
                        autoBar = false;
                    }
                }
            }
            int reSyncTime;
            // A missing or unparsable value gives 90. Otherwise the value goes through
            // RangesKt.coerceIn with bounds 10 and 600. Numbers are truncated by intValue first, so
            // 90.9 becomes 90.
            if (object.has("reSyncTime")) {
                Object value = object.opt("reSyncTime");
                int intValue;
                if (value instanceof Number) {
                    intValue = ((Number) value).intValue();
                    reSyncTime = RangesKt.coerceIn(intValue, 10, 600);
                } else {
                    // A string value is trimmed and parsed before clamping. Example: " 700 " gives
                    // 600, and "abc" gives 90.
                    Integer parsed = StringsKt.toIntOrNull(StringsKt.trim(value.toString()).toString());
                    if (parsed == null) {
                        reSyncTime = 90;
                    } else {
                        intValue = parsed;
                        reSyncTime = RangesKt.coerceIn(intValue, 10, 600);
                    }
                }
            } else {
                reSyncTime = 90;
            }
            String urlOffline;
            // Both fields are kept as raw strings with defaults "" and "0", without trimming.
            Intrinsics.checkNotNullExpressionValue(urlOffline = object.optString("urlOffline", ""), "optString(...)");
            String webRemote;
            Intrinsics.checkNotNullExpressionValue(webRemote = object.optString("webRemote", "0"), "optString(...)");
            return new SyncResponse(date, lastVersion, updateAvailable, mandatory, updateConfig, splashScreen,
                    sleepSeconds, autoStart, autoBar, reSyncTime, urlOffline, list, webRemote, player, exoConfig,
                    mpvConfig);
        } catch (Throwable thrown) {
            // The caught throwable is rethrown unchanged, so callers see the same JSONException or
            // runtime error.
            throw sneakyThrow(thrown);
        }
    }

    // Looks the key up in the section first, then the fallback keys in the root object.
    public static final String W(JSONObject section, JSONObject root, String key, String[] fallbackKeys,
            String fallback) {
        if (section != null) {
            // optString returns "" for a missing key, so empty falls through to the root. The
            // value is not trimmed, so " " is returned as is.
            String value = section.optString(key);
            if (value != null) {
                if (value.length() <= 0) {
                    value = null;
                }
                if (value != null) {
                    return value;
                }
            }
        }
        // Fallback keys are tried in array order and the first non-empty one wins. Example: exo
        // lacks minBufferMs and root has "200", so the result is "200"; with neither, the result
        // is "100".
        for (String fallbackKey : fallbackKeys) {
            String value = root.optString(fallbackKey, "");
            Intrinsics.checkNotNull(value);
            if (value.length() <= 0) {
                value = null;
            }
            if (value != null) {
                return value;
            }
        }
        return fallback;
    }

    // Reads the program clock reference from a transport stream packet's adaptation field.
    public static long X(ByteReader reader, int position, int pid) {
        // The five bytes cover the four-byte packet header plus the adaptation field length. The
        // not-found result is Long.MIN_VALUE + 1.
        reader.setPosition(position);
        if (reader.bytesLeft() < 5) {
            return -9223372036854775807L;
        }
        int header = reader.readInt();
        // This header bit is the MPEG-TS transport error indicator; damaged packets yield no
        // clock.
        if ((0x800000 & header) != 0) {
            return -9223372036854775807L;
        }
        // The 13-bit PID sits above the low byte of the header; packets for any other PID are
        // skipped.
        if ((0x1fff00 & header) >> 8 != pid) {
            return -9223372036854775807L;
        }
        // Requires the adaptation-field-present bit, a field length of at least 7, and the PCR
        // flag in the flags byte. The reads advance the reader, so the checks must run in this
        // order.
        if ((header & 0x20) != 0 && reader.readUnsignedByte() >= 7 && reader.bytesLeft() >= 7
                && (reader.readUnsignedByte() & 0x10) == 16) {
            byte[] pcrBytes = new byte[6];
            reader.readBytes(pcrBytes, 0, 6);
            // Assembles the 33-bit PCR base from the first four bytes plus the top bit of the
            // fifth; the rest of the six bytes is not used. Example: bytes 00 00 00 01 80 give 2 |
            // 1 = 3.
            return (pcrBytes[0] & 0xffL) << 25 | (pcrBytes[1] & 0xffL) << 17 | (pcrBytes[2] & 0xffL) << 9
                    | (pcrBytes[3] & 0xffL) << 1 | (pcrBytes[4] & 0xffL) >> 7;
        }
        return -9223372036854775807L;
    }

    // Multiplies, saturating at Long.MIN_VALUE or Long.MAX_VALUE on overflow.
    public static long Y(long a, long b) {
        // The four leading-zero counts measure how many redundant sign bits a and b have.
        int leadingZeros = Long.numberOfLeadingZeros(a);
        int zerosOfA = Long.numberOfLeadingZeros(~a) + leadingZeros;
        int zerosWithB = Long.numberOfLeadingZeros(b) + zerosOfA;
        int totalZeros = Long.numberOfLeadingZeros(~b) + zerosWithB;
        // With more than 65 redundant bits in total, the product fits in a long, so plain
        // multiplication is exact.
        if (totalZeros > 65) {
            return a * b;
        }
        // The sign bit of a ^ b is 1 when the signs differ, and MAX_VALUE + 1 wraps to MIN_VALUE.
        // So the result is MIN_VALUE for a negative product and MAX_VALUE otherwise.
        long saturated = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        // Fewer than 64 bits always overflows. Example: 2^32 * 2^32 has 31 + 0 + 31 + 0 = 62 and
        // gives MAX_VALUE. A negative a times MIN_VALUE also overflows.
        if (((totalZeros < 64 ? 1 : 0) | (b == Long.MIN_VALUE ? 1 : 0) & (a < 0L ? 1 : 0)) != 0) {
            return saturated;
        }
        long product = a * b;
        // In the borderline 64 to 65 range, dividing back detects a wrapped product.
        if (a != 0L && product / a != b) {
            return saturated;
        }
        return product;
    }

    /**
     * Makes the distance from the view's top to its first baseline equal height. A negative height
     * is rejected before anything changes.
     */
    public static void Z(TextView view, int height) {
        androidx.core.util.Preconditions.checkArgumentNonnegative(height);
        if (Build.VERSION.SDK_INT >= 28) {
            TextMetricsCompat.setFirstBaselineToTopHeight(view, height);
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();
        int top;
        if (FontPaddingCompat.includesFontPadding(view)) {
            top = fontMetricsInt.top;
        } else {
            top = fontMetricsInt.ascent;
        }
        // top is negative (above the baseline), so the new top padding is height + top. Example:
        // height 40 with ascent -30 gives padding 10. When height does not exceed the font extent,
        // padding is left unchanged.
        if (height > Math.abs(top)) {
            view.setPadding(view.getPaddingLeft(), height + top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static final void a(QueuedTask task, WorkQueue queue, String message) {
        // Logs at FINE as queue name, the message left-aligned in 22 columns, then the task name.
        WorkRunner.LOGGER.fine(queue.name + " " + String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1)) + ": "
                + task.name);
    }

    /**
     * Bottom counterpart of Z, always done with padding: bottom or descent is positive below the
     * baseline, so the padding becomes height - bottom. Example: height 20 with descent 5 gives
     * 15.
     */
    public static void a0(TextView view, int height) {
        androidx.core.util.Preconditions.checkArgumentNonnegative(height);
        Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();
        int bottom;
        if (FontPaddingCompat.includesFontPadding(view)) {
            bottom = fontMetricsInt.bottom;
        } else {
            bottom = fontMetricsInt.descent;
        }
        if (height > Math.abs(bottom)) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), height - bottom);
        }
    }

    /**
     * Gives two lowercase hex digits per byte. Formatter adds 256 to negative bytes, so {0x0a, -1}
     * becomes "0aff"; an empty array gives "".
     */
    public static String b(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            builder.append(String.format("%02x", Byte.valueOf(bytes[i])));
        }
        return builder.toString();
    }

    /**
     * Starts block with receiver and coroutine as its continuation, and turns the immediate result
     * into the coroutine's completion. Exceptions thrown by block become a FailedResult, which
     * completeWith then sees.
     */
    public static final Object c0(ScopedCoroutine coroutine, ScopedCoroutine receiver, Function2 block)
            throws Throwable {
        Object result;
        try {
            TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
            result = block.invoke(receiver, coroutine);
        } catch (Throwable error) {
            result = new FailedResult(error);
        }
        Object outcome = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A suspended block returns the suspension marker as is. Waiting for children also returns
        // that marker, because outcome is left unchanged.
        if (result != outcome) {
            Object state = coroutine.completeWith(result);
            if (state != JobSupport.COMPLETING_WAITING_CHILDREN) {
                // A failed completion rethrows its cause, and a boxed state is unwrapped to its
                // inner state when it has one.
                if (state instanceof FailedResult) {
                    throw ((FailedResult) state).cause;
                }
                StateBox box;
                if (state instanceof StateBox) {
                    box = (StateBox) state;
                } else {
                    box = null;
                }
                if (box != null) {
                    IncompleteState inner = box.state;
                    if (inner != null) {
                        return inner;
                    }
                }
                outcome = state;
            }
        }
        return outcome;
    }

    public static final void d0(Object result) {
        try {
            // Only a failed result throws, and it throws its stored exception unchanged; any other
            // value returns normally.
            if (result instanceof Failure) {
                throw ((Failure) result).exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static ActionMode.Callback f0(ActionMode.Callback callback) {
        // Removes the wrapper added by h0, from SDK 26 upward, and returns other callbacks as
        // given.
        return callback instanceof ShowChannelRunnable && Build.VERSION.SDK_INT >= 26
                ? ((ShowChannelRunnable) callback).wrappedCallback : callback;
    }

    // Closes the resource, attaching a close failure to the pending error if there is one.
    public static final void g(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                // With no pending error, a close failure propagates. With one, the close failure
                // is attached to it as suppressed and not thrown. A null resource does nothing.
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeError) {
                        ExceptionsKt.addSuppressed(cause, closeError);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static long[] h(Serializable serializable) {
        // int[] is widened into a new long[]: {1, -2} gives {1L, -2L}. A long[] comes back as the
        // same array; any other type, or null, gives null.
        if (serializable instanceof int[]) {
            int[] ints = (int[]) serializable;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                longs[i] = ints[i];
            }
            return longs;
        }
        if (serializable instanceof long[]) {
            return (long[]) serializable;
        }
        return null;
    }

    public static ActionMode.Callback h0(ActionMode.Callback callback, TextView view) {
        int sdk = Build.VERSION.SDK_INT;
        // Wraps only on SDK 26 and 27. Null callbacks and callbacks that are already wrapped pass
        // through, so wrapping is never nested.
        if (sdk >= 26 && sdk <= 27 && !(callback instanceof ShowChannelRunnable) && callback != null) {
            return new ShowChannelRunnable(callback, view);
        }
        return callback;
    }

    public static final Failure i(Throwable exception) {
        // Rejects a null exception before wrapping it in a Result failure.
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Failure(exception);
    }

    public static ExclusionCount j(TrackChoice selection) {
        // One clock reading is taken for the whole loop, so every index is judged at the same
        // instant. The result pairs the track count with the number excluded.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int length = selection.length();
        int excluded = 0;
        for (int index = 0; index < length; index++) {
            if (selection.isExcluded(index, elapsedRealtime)) {
                excluded++;
            }
        }
        return new ExclusionCount(length, excluded);
    }

    // Divides using the given rounding mode.
    public static long m(long dividend, long divisor, RoundingMode mode) {
        // Forces a NullPointerException for a null mode before any division; a zero divisor throws
        // ArithmeticException from the division itself.
        mode.getClass();
        // Java division truncates toward zero, so the quotient here is the DOWN result and each
        // mode decides whether to step away from zero.
        long quotient = dividend / divisor;
        long remainder = dividend - divisor * quotient;
        if (remainder == 0L) {
            return quotient;
        }
        // (x >> 63) | 1 is -1 when the signs differ and 1 otherwise, giving the direction away
        // from zero. Example: -7 / 2 gives quotient -3, remainder -1, sign -1.
        int sign = (int) ((dividend ^ divisor) >> 63) | 1;
        switch (mode) {
            case UNNECESSARY:
                // An exact division already returned above, so reaching this case means rounding
                // is needed and it throws.
                if (remainder != 0L) {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
                return quotient;
            case DOWN:
                return quotient;
            case FLOOR:
                // FLOOR steps only for a negative true result. Example: -7 / 2 becomes -4, while 7
                // / 2 stays 3.
                if (sign < 0) {
                    break;
                }
                return quotient;
            case UP:
                break;
            case CEILING:
                if (sign > 0) {
                    break;
                }
                return quotient;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                {
                    long absRemainder = Math.abs(remainder);
                    // Compares the remainder with the distance to the next multiple; zero means
                    // exactly half. Example: 7 / 2 gives 1 - (2 - 1) = 0, and HALF_EVEN steps from
                    // odd 3 to 4, while 5 / 2 stays at even 2.
                    long comparison = absRemainder - (Math.abs(divisor) - absRemainder);
                    if (comparison == 0L
                            ? mode == RoundingMode.HALF_UP || mode == RoundingMode.HALF_EVEN && (1L & quotient) != 0L
                            : comparison > 0L) {
                        break;
                    }
                    return quotient;
                }
            default:
                throw new AssertionError();
        }
        // Every mode that breaks out of the switch rounds away from zero by one unit.
        quotient += (long) sign;
        return quotient;
    }

    public static boolean n(Object first, Object second) {
        // Null-safe equality: two nulls are equal, and a null never equals a non-null value.
        return first == second || first != null && first.equals(second);
    }

    // Formats a nanosecond duration as a fixed-width string in s, ms or µs.
    public static final String o(long nanos) {
        // Adding or subtracting half a unit before integer division rounds half away from zero.
        // The 999500 cut-offs pick the unit after rounding: 999499 ns gives "999 µs", while 999500
        // gives "1 ms". Seconds carry a trailing space so every unit is two characters, and the
        // %6s width right-aligns the text, as in "  1 ms".
        return String.format("%6s",
                Arrays.copyOf(new Object[]{nanos <= -999500000L ? (nanos - 500000000) / 1000000000 + " s "
                : nanos <= -999500L ? (nanos - 500000) / 1000000 + " ms"
                : nanos <= 0L ? (nanos - 500) / 1000 + " \u00b5s"
                : nanos < 999500L ? (nanos + 500) / 1000 + " \u00b5s"
                : nanos < 999500000L ? (nanos + 500000) / 1000000 + " ms"
                : (nanos + 500000000) / 1000000000 + " s "}, 1));
    }

    // Binary greatest common divisor of two non-negative values.
    public static long p(long a, long b) {
        // Negative inputs are rejected. A zero input returns the other value, so p(0, 0) is 0.
        MathChecks.checkNonNegative("a", a);
        MathChecks.checkNonNegative("b", b);
        if (a == 0L) {
            return b;
        }
        if (b == 0L) {
            return a;
        }
        // Both values are reduced to odd parts; the shared power of two is restored from the
        // smaller trailing-zero count at the end.
        int trailingZerosA = Long.numberOfTrailingZeros(a);
        long oddA = a >> trailingZerosA;
        int trailingZerosB = Long.numberOfTrailingZeros(b);
        long minDelta;
        long delta;
        for (long oddB = b >> trailingZerosB; oddA != oddB;
                oddB += minDelta, oddA = delta >> Long.numberOfTrailingZeros(delta)) {
            long difference = oddA - oddB;
            // minDelta is the difference when negative and 0 otherwise, so delta is its absolute
            // value and oddB + minDelta is the smaller odd part. Example: p(12, 18) starts at 3
            // and 9, gives difference -6, oddB 3 and oddA 6 >> 1 = 3, then returns 3 << 1 = 6.
            minDelta = difference >> 63 & difference;
            delta = difference - minDelta - minDelta;
        }
        return oddA << Math.min(trailingZerosA, trailingZerosB);
    }

    /**
     * Captures protocol, cipher suite and certificate lists from a completed TLS session. Missing
     * values throw IllegalStateException, and a null cipher suite or protocol "NONE" throws
     * IOException.
     */
    public static SessionHandshake q(SSLSession session) throws IOException {
        List emptyList = CollectionsKt.emptyList();
        String cipherSuite = session.getCipherSuite();
        if (cipherSuite == null) {
            throw new IllegalStateException("cipherSuite == null".toString());
        }
        if (cipherSuite.equals("TLS_NULL_WITH_NULL_NULL") ? true : cipherSuite.equals("SSL_NULL_WITH_NULL_NULL")) {
            throw new IOException("cipherSuite == ".concat(cipherSuite));
        }
        // The lookup runs only after the null-cipher names have been rejected above.
        CipherSuiteInfo suite = CipherSuiteInfo.registry.forName(cipherSuite);
        String protocol = session.getProtocol();
        if (protocol == null) {
            throw new IllegalStateException("tlsVersion == null".toString());
        }
        if ("NONE".equals(protocol)) {
            throw new IOException("tlsVersion == NONE");
        }
        ProtocolVersion version = ProtocolVersion.forJavaName(protocol);
        List peerList;
        try {
            Certificate[] peerCertificates = session.getPeerCertificates();
            if (peerCertificates != null) {
                peerList = Lists.immutableListOf(Arrays.copyOf(peerCertificates, peerCertificates.length));
            } else {
                peerList = emptyList;
            }
        } catch (SSLPeerUnverifiedException e) {
            peerList = emptyList;
        }
        Certificate[] localCertificates;
        // The local certificates get the same null-to-empty treatment; the peer list is handed
        // over inside a ValueProvider.
        return new SessionHandshake(version, suite,
                (localCertificates = session.getLocalCertificates()) != null
                ? Lists.immutableListOf(Arrays.copyOf(localCertificates, localCertificates.length)) : emptyList,
                new ValueProvider(2, peerList));
    }

    public static ColorStateList r(Context context, StyledAttributes attributes, int index) {
        TypedArray typedArray = (TypedArray) attributes.typedArray;
        // Resolves a referenced resource through ColorLookup first. It falls back to the
        // attribute's own color list when there is no value, the resource id is 0 (an inline
        // color), or the lookup returns null.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = ColorLookup.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    public static ColorStateList s(Context context, TypedArray array, int index) {
        // Same order as r, working on a raw TypedArray.
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = ColorLookup.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return array.getColorStateList(index);
    }

    public static Drawable t(Context context, TypedArray array, int index) {
        // Drawable form of the same lookup: the resource id goes through
        // SharedHelpers.getDrawable, and the TypedArray is used only when that yields nothing.
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = SharedHelpers.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return array.getDrawable(index);
    }

    public static Intent z(Activity activity) {
        // The compat lookup is tried first; the manifest path below runs only when it returns
        // null.
        Intent intent = ParentIntentCompat.getParentActivityIntent(activity);
        if (intent != null) {
            return intent;
        }
        String parentName;
        try {
            parentName = B(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find the activity's own info is treated as a bad argument, not a checked
            // error.
            throw new IllegalArgumentException(e);
        }
        if (parentName == null) {
            return null;
        }
        // The parent is resolved against the activity's package, as with A. An unknown parent is
        // logged and gives null instead of throwing.
        ComponentName name = new ComponentName(activity, parentName);
        try {
            return B(activity, name) == null ? Intent.makeMainActivity(name) : new Intent().setComponent(name);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentName + "' in manifest");
            return null;
        }
    }

    /**
     * Default returns 0 whatever view is given; subclasses may override it.
     */
    public int G(View view) {
        return 0;
    }

    public int H() {
        return 0;
    }

    public void P(int offset, View view) {}

    public DelayedTask k(InputBuffer buffer) {
        ByteBuffer data = buffer.data;
        data.getClass();
        // Requires the buffer to start at position 0 and to be backed by an accessible array at
        // offset 0 before it is passed to l. Other buffers are rejected, and a null data field
        // fails on the getClass call.
        Preconditions.checkArgument(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0);
        return l(buffer, data);
    }

    public abstract int C(CoordinatorLayout layout);

    public abstract int E();

    public abstract boolean J(float velocity);

    public abstract boolean L(View view);

    public abstract boolean M(float offset, float velocity);

    public abstract void Q(int state);

    public abstract void R(View view, int left, int top);

    public abstract void S(View view, float velocityX, float velocityY);

    public abstract boolean b0(View view, float velocity);

    public abstract int c(ViewGroup.MarginLayoutParams params);

    public abstract float d(int offset);

    public abstract int e(int offset, View view);

    public abstract boolean e0(int offset, View view);

    public abstract int f(int offset, View view);

    public abstract void g0(ViewGroup.MarginLayoutParams params, int start, int end);

    public abstract DelayedTask l(InputBuffer buffer, ByteBuffer data);

    public abstract int u();

    public abstract int v();

    public abstract int w();

    public abstract int x();

    public abstract int y(View view);

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(x).
        throw (T) thrown;
    }
}
