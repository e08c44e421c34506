package util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import app.sync.MpvSyncConfig

/** Helpers shared by the sync parsing (com.bumptech.glide.d_2). */
object SharedHelpers {
    /**
     * mpv settings for a live stream when the sync's mpv object leaves a field blank (and for
     * MpvPlayer when there is none). HLS gets a longer cache and playlist start at the live edge;
     * MPEG-TS a shorter cache. keep-open makes the end of a stream visible as eof-reached.
     */
    @JvmStatic
    fun mpvDefaults(isHls: Boolean): MpvSyncConfig = MpvSyncConfig(
        "fast", "mediacodec-copy", "h264,hevc,mpeg2video", "yes", "yes",
        if (isHls) "20" else "10", if (isHls) "64MiB" else "32MiB", if (isHls) "15" else "10",
        if (isHls) "newest" else "", "audio", "vo", "gpu", "android", "yes", "audiotrack,opensles",
        "yes", "yes", "no", "no", emptyMap<String, String>(), emptyMap<String, String>()
    )

    // Only d_2's library-internal code (MaterialResources.getDrawable) calls it; no app feature reaches it.
    @JvmStatic
    fun getDrawable(context: Context, resourceId: Int): Drawable? = AppCompatResources.getDrawable(context, resourceId)
}
