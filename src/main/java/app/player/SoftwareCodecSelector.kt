/*
 * Supplies ExoPlayer's decoder list when only software decoding is wanted.
 */
package app.player

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

/**
 * videoDecoder "software_only": the default decoder list, in its order, less every decoder that
 * is not software only.
 */
object SoftwareCodecSelector : MediaCodecSelector {
    /**
     * Filtering keeps the default order, and the list can end up empty when the device has no
     * software decoder for the type.
     */
    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean,
    ): List<MediaCodecInfo> = MediaCodecSelector.DEFAULT
        .getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        .filter { it.softwareOnly }
}
