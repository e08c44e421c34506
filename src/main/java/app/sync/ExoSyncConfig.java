/*
 * Immutable value that holds player buffering, timeout, live-offset, decoder and stall-recovery
 * settings, with every timing kept as text rather than a parsed number. Equality, hashing and
 * toString all cover the same eighteen fields in constructor order. As a result, two configs built
 * from identical strings and flags compare equal and hash alike.
 */
package app.sync;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fields are public and final, so callers read them directly; turning the strings into numbers is
 * left to whoever consumes them.
 */
public final class ExoSyncConfig {
    public final String bufferForPlaybackAfterRebufferMs;
    public final String bufferForPlaybackMs;
    public final String connectTimeoutMs;
    /**
     * decoderFallback and stallRecover are the only primitive fields, so they can never be null.
     */
    public final boolean decoderFallback;
    public final String liveMaxOffsetMs;
    public final String liveMinOffsetMs;
    public final String liveTargetOffsetMs;
    public final String maxBufferMs;
    public final String minBufferMs;
    public final String readTimeoutMs;
    public final String stallRecoverAfterMs;
    public final String stallRecoverMinIntervalMs;
    public final String stallRecoverRetryMs;
    public final boolean stallRecover;
    public final String startupBufferingTimeoutMs;
    /**
     * Text settings are stored exactly as given, with no trimming or validation beyond the null
     * checks below.
     */
    public final String transport;
    public final String tunneling;
    public final String videoDecoder;

    /**
     * Parameter order matters. Eleven text settings are checked for null and throw on it, while
     * videoDecoder, tunneling and the three stallRecover timings may be null.
     */
    public ExoSyncConfig(String minBufferMs, String maxBufferMs, String bufferForPlaybackMs,
                         String bufferForPlaybackAfterRebufferMs, String connectTimeoutMs,
                         String readTimeoutMs, String transport, String liveTargetOffsetMs,
                         String liveMinOffsetMs, String liveMaxOffsetMs, String videoDecoder,
                         String tunneling, boolean decoderFallback, boolean stallRecover,
                         String stallRecoverAfterMs, String stallRecoverRetryMs,
                         String stallRecoverMinIntervalMs, String startupBufferingTimeoutMs) {
        // Each check throws with the parameter's name, so a null minBufferMs fails here before any
        // field is assigned.
        Intrinsics.checkNotNullParameter(minBufferMs, "minBufferMs");
        Intrinsics.checkNotNullParameter(maxBufferMs, "maxBufferMs");
        Intrinsics.checkNotNullParameter(bufferForPlaybackMs, "bufferForPlaybackMs");
        Intrinsics.checkNotNullParameter(bufferForPlaybackAfterRebufferMs, "bufferForPlaybackAfterRebufferMs");
        Intrinsics.checkNotNullParameter(connectTimeoutMs, "connectTimeoutMs");
        Intrinsics.checkNotNullParameter(readTimeoutMs, "readTimeoutMs");
        Intrinsics.checkNotNullParameter(transport, "transport");
        Intrinsics.checkNotNullParameter(liveTargetOffsetMs, "liveTargetOffsetMs");
        Intrinsics.checkNotNullParameter(liveMinOffsetMs, "liveMinOffsetMs");
        Intrinsics.checkNotNullParameter(liveMaxOffsetMs, "liveMaxOffsetMs");
        Intrinsics.checkNotNullParameter(startupBufferingTimeoutMs, "startupBufferingTimeoutMs");
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.transport = transport;
        this.liveTargetOffsetMs = liveTargetOffsetMs;
        this.liveMinOffsetMs = liveMinOffsetMs;
        this.liveMaxOffsetMs = liveMaxOffsetMs;
        // These five may be stored as null; equals still copes because Intrinsics.areEqual treats
        // two nulls as equal.
        this.videoDecoder = videoDecoder;
        this.tunneling = tunneling;
        this.decoderFallback = decoderFallback;
        this.stallRecover = stallRecover;
        this.stallRecoverAfterMs = stallRecoverAfterMs;
        this.stallRecoverRetryMs = stallRecoverRetryMs;
        this.stallRecoverMinIntervalMs = stallRecoverMinIntervalMs;
        this.startupBufferingTimeoutMs = startupBufferingTimeoutMs;
    }
    
    /**
     * The same reference returns true at once, and any non-ExoSyncConfig, including null, is
     * unequal. Otherwise fields are compared in order, stopping at the first difference.
     */
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExoSyncConfig)) {
            return false;
        }
        final ExoSyncConfig exoSyncConfig = (ExoSyncConfig)o;
        // Strings compare by content, so "2000" matches "2000", but "2000" and "2000.0" differ
        // even if both mean the same duration.
        return Intrinsics.areEqual(this.minBufferMs, exoSyncConfig.minBufferMs) && Intrinsics.areEqual(this.maxBufferMs, exoSyncConfig.maxBufferMs) && Intrinsics.areEqual(this.bufferForPlaybackMs, exoSyncConfig.bufferForPlaybackMs) && Intrinsics.areEqual(this.bufferForPlaybackAfterRebufferMs, exoSyncConfig.bufferForPlaybackAfterRebufferMs) && Intrinsics.areEqual(this.connectTimeoutMs, exoSyncConfig.connectTimeoutMs) && Intrinsics.areEqual(this.readTimeoutMs, exoSyncConfig.readTimeoutMs) && Intrinsics.areEqual(this.transport, exoSyncConfig.transport) && Intrinsics.areEqual(this.liveTargetOffsetMs, exoSyncConfig.liveTargetOffsetMs) && Intrinsics.areEqual(this.liveMinOffsetMs, exoSyncConfig.liveMinOffsetMs) && Intrinsics.areEqual(this.liveMaxOffsetMs, exoSyncConfig.liveMaxOffsetMs) && Intrinsics.areEqual(this.videoDecoder, exoSyncConfig.videoDecoder) && Intrinsics.areEqual(this.tunneling, exoSyncConfig.tunneling) && this.decoderFallback == exoSyncConfig.decoderFallback && this.stallRecover == exoSyncConfig.stallRecover && Intrinsics.areEqual(this.stallRecoverAfterMs, exoSyncConfig.stallRecoverAfterMs) && Intrinsics.areEqual(this.stallRecoverRetryMs, exoSyncConfig.stallRecoverRetryMs) && Intrinsics.areEqual(this.stallRecoverMinIntervalMs, exoSyncConfig.stallRecoverMinIntervalMs) && Intrinsics.areEqual(this.startupBufferingTimeoutMs, exoSyncConfig.startupBufferingTimeoutMs);
    }
    
    /**
     * Feeds each text field, in constructor order, through HashCodes.combine with 31, and adds the
     * two boolean hashes and startupBufferingTimeoutMs directly. It covers the same fields equals
     * compares, so equal configs hash alike.
     */
    @Override
    public final int hashCode() {
        // minBufferMs and startupBufferingTimeoutMs use a direct hashCode() call, which relies on
        // the constructor's null checks for both.
        return this.startupBufferingTimeoutMs.hashCode() + HashCodes.combine(HashCodes.combine(HashCodes.combine((Boolean.hashCode(this.stallRecover) + (Boolean.hashCode(this.decoderFallback) + HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(this.minBufferMs.hashCode() * 31, 31, this.maxBufferMs), 31, this.bufferForPlaybackMs), 31, this.bufferForPlaybackAfterRebufferMs), 31, this.connectTimeoutMs), 31, this.readTimeoutMs), 31, this.transport), 31, this.liveTargetOffsetMs), 31, this.liveMinOffsetMs), 31, this.liveMaxOffsetMs), 31, this.videoDecoder), 31, this.tunneling)) * 31) * 31, 31, this.stallRecoverAfterMs), 31, this.stallRecoverRetryMs), 31, this.stallRecoverMinIntervalMs);
    }
    
    /**
     * Lists every field as name=value in constructor order, and a nullable field prints as null,
     * e.g. videoDecoder=null.
     */
    @Override
    public final String toString() {
        return "ExoSyncConfig(minBufferMs=" + this.minBufferMs + ", maxBufferMs=" + this.maxBufferMs + ", bufferForPlaybackMs=" + this.bufferForPlaybackMs + ", bufferForPlaybackAfterRebufferMs=" + this.bufferForPlaybackAfterRebufferMs + ", connectTimeoutMs=" + this.connectTimeoutMs + ", readTimeoutMs=" + this.readTimeoutMs + ", transport=" + this.transport + ", liveTargetOffsetMs=" + this.liveTargetOffsetMs + ", liveMinOffsetMs=" + this.liveMinOffsetMs + ", liveMaxOffsetMs=" + this.liveMaxOffsetMs + ", videoDecoder=" + this.videoDecoder + ", tunneling=" + this.tunneling + ", decoderFallback=" + this.decoderFallback + ", stallRecover=" + this.stallRecover + ", stallRecoverAfterMs=" + this.stallRecoverAfterMs + ", stallRecoverRetryMs=" + this.stallRecoverRetryMs + ", stallRecoverMinIntervalMs=" + this.stallRecoverMinIntervalMs + ", startupBufferingTimeoutMs=" + this.startupBufferingTimeoutMs + ")";
    }
}
