/*
 * Holds a fixed set of player settings as 19 strings, whose names follow mpv option names, plus
 * two string maps for HTTP headers and further options. Fields are final and set once in the
 * constructor. equals, hashCode and toString give value semantics over all 21 fields, in the style
 * of a Kotlin data class. Two configs are equal exactly when every field matches.
 */
package app.sync;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * The constructor stores each argument as given, with no validation, defaulting or copying.
 */
public final class MpvSyncConfig {
    public final String profile;
    public final String hwdec;
    public final String hwdecCodecs;
    public final String cache;
    public final String cachePause;
    public final String cacheSecs;
    public final String demuxerMaxBytes;
    public final String networkTimeoutSecs;
    public final String hlsPlaylistInitiation;
    public final String videoSync;
    public final String framedrop;
    public final String vo;
    public final String gpuContext;
    public final String openglEs;
    public final String ao;
    public final String tlsVerify;
    public final String keepOpen;
    public final String pauseOnEof;
    public final String hrSeek;
    /**
     * The two maps are kept as the references passed in. Later changes the caller makes to them
     * therefore show up in equals, hashCode and toString.
     */
    public final Map<String, String> httpHeaders;
    public final Map<String, String> options;

    /**
     * The maps are declared raw here and assigned to Map<String, String> fields, so their element
     * types are not checked when the object is built.
     */
    public MpvSyncConfig(String profile, String hwdec, String hwdecCodecs, String cache, String cachePause, String cacheSecs,
            String demuxerMaxBytes, String networkTimeoutSecs, String hlsPlaylistInitiation, String videoSync,
            String framedrop, String vo, String gpuContext, String openglEs, String ao, String tlsVerify,
            String keepOpen, String pauseOnEof, String hrSeek, Map httpHeaders, Map options) {
        this.profile = profile;
        this.hwdec = hwdec;
        this.hwdecCodecs = hwdecCodecs;
        this.cache = cache;
        this.cachePause = cachePause;
        this.cacheSecs = cacheSecs;
        this.demuxerMaxBytes = demuxerMaxBytes;
        this.networkTimeoutSecs = networkTimeoutSecs;
        this.hlsPlaylistInitiation = hlsPlaylistInitiation;
        this.videoSync = videoSync;
        this.framedrop = framedrop;
        this.vo = vo;
        this.gpuContext = gpuContext;
        this.openglEs = openglEs;
        this.ao = ao;
        this.tlsVerify = tlsVerify;
        this.keepOpen = keepOpen;
        this.pauseOnEof = pauseOnEof;
        this.hrSeek = hrSeek;
        this.httpHeaders = httpHeaders;
        this.options = options;
    }

    /**
     * Fields are compared in declaration order, stopping at the first mismatch.
     * Intrinsics.areEqual treats two nulls as equal and otherwise defers to equals, so the maps
     * compare by content.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is final, so only another MpvSyncConfig can pass this check.
        if (!(obj instanceof MpvSyncConfig)) {
            return false;
        }
        MpvSyncConfig mpvSyncConfig = (MpvSyncConfig) obj;
        if (!Intrinsics.areEqual(this.profile, mpvSyncConfig.profile)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hwdec, mpvSyncConfig.hwdec)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hwdecCodecs, mpvSyncConfig.hwdecCodecs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cache, mpvSyncConfig.cache)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cachePause, mpvSyncConfig.cachePause)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cacheSecs, mpvSyncConfig.cacheSecs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.demuxerMaxBytes, mpvSyncConfig.demuxerMaxBytes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.networkTimeoutSecs, mpvSyncConfig.networkTimeoutSecs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hlsPlaylistInitiation, mpvSyncConfig.hlsPlaylistInitiation)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoSync, mpvSyncConfig.videoSync)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.framedrop, mpvSyncConfig.framedrop)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vo, mpvSyncConfig.vo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.gpuContext, mpvSyncConfig.gpuContext)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.openglEs, mpvSyncConfig.openglEs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ao, mpvSyncConfig.ao)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tlsVerify, mpvSyncConfig.tlsVerify)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.keepOpen, mpvSyncConfig.keepOpen)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pauseOnEof, mpvSyncConfig.pauseOnEof)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hrSeek, mpvSyncConfig.hrSeek)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.httpHeaders, mpvSyncConfig.httpHeaders)) {
            return false;
        }
        return Intrinsics.areEqual(this.options, mpvSyncConfig.options);
    }

    @Override
    public final int hashCode() {
        // Folds the 19 strings in declaration order, starting from profile.hashCode() * 31, then
        // combining each next field with multiplier 31. The result is multiplied by 31 after
        // adding httpHeaders' hash, and options' hash is added last. profile, httpHeaders and
        // options are dereferenced directly, so any of them being null throws NullPointerException
        // here, even though equals accepts nulls. Equal configs use the same fields in the same
        // order and so hash alike.
        return this.options.hashCode() + ((this.httpHeaders.hashCode() + HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(HashCodes.combine(this.profile.hashCode() * 31, 31, this.hwdec), 31, this.hwdecCodecs), 31, this.cache), 31, this.cachePause), 31, this.cacheSecs), 31, this.demuxerMaxBytes), 31, this.networkTimeoutSecs), 31, this.hlsPlaylistInitiation), 31, this.videoSync), 31, this.framedrop), 31, this.vo), 31, this.gpuContext), 31, this.openglEs), 31, this.ao), 31, this.tlsVerify), 31, this.keepOpen), 31, this.pauseOnEof), 31, this.hrSeek)) * 31);
    }

    @Override
    public final String toString() {
        // Output reads like MpvSyncConfig(profile=..., hwdec=..., ..., options=...). A null field
        // prints as "null", and the maps print through their own toString.
        StringBuilder sb = new StringBuilder("MpvSyncConfig(profile=");
        sb.append(this.profile);
        sb.append(", hwdec=");
        sb.append(this.hwdec);
        sb.append(", hwdecCodecs=");
        sb.append(this.hwdecCodecs);
        sb.append(", cache=");
        sb.append(this.cache);
        sb.append(", cachePause=");
        sb.append(this.cachePause);
        sb.append(", cacheSecs=");
        sb.append(this.cacheSecs);
        sb.append(", demuxerMaxBytes=");
        sb.append(this.demuxerMaxBytes);
        sb.append(", networkTimeoutSecs=");
        sb.append(this.networkTimeoutSecs);
        sb.append(", hlsPlaylistInitiation=");
        sb.append(this.hlsPlaylistInitiation);
        sb.append(", videoSync=");
        sb.append(this.videoSync);
        sb.append(", framedrop=");
        sb.append(this.framedrop);
        sb.append(", vo=");
        sb.append(this.vo);
        sb.append(", gpuContext=");
        sb.append(this.gpuContext);
        sb.append(", openglEs=");
        sb.append(this.openglEs);
        sb.append(", ao=");
        sb.append(this.ao);
        sb.append(", tlsVerify=");
        sb.append(this.tlsVerify);
        sb.append(", keepOpen=");
        sb.append(this.keepOpen);
        sb.append(", pauseOnEof=");
        sb.append(this.pauseOnEof);
        sb.append(", hrSeek=");
        sb.append(this.hrSeek);
        sb.append(", httpHeaders=");
        sb.append(this.httpHeaders);
        sb.append(", options=");
        sb.append(this.options);
        sb.append(')');
        return sb.toString();
    }
}
