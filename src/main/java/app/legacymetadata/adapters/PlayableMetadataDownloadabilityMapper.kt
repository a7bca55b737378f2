/*
 * Translates download options between the legacy downloadability record and the newer variants
 * model, in both directions. Each of the three quality tiers passes through a private per-variant
 * converter, and the DRM flag is copied as is.
 */
package app.legacymetadata.adapters

import app.playable.DownloadQualityVariant
import app.broadcast.PlayableMetadataDownloadVariants
import app.playable.AbsoluteUrl
import com.quarator.sounds.legacymetadata.PlayableMetadataDownloadability
import com.quarator.sounds.legacymetadata.QualityVariant

object PlayableMetadataDownloadabilityMapper {
    /**
     * The legacy file URL is a plain nullable string; a present one is wrapped in AbsoluteUrl and
     * a null one stays null.
     */
    private fun variantFromLegacy(legacyVariant: QualityVariant) =
        DownloadQualityVariant(
            bitrate = legacyVariant.bitrate,
            fileUrl = legacyVariant.fileUrl?.let { AbsoluteUrl(it) },
            fileSizeLabel = legacyVariant.fileSizeLabel
        )

    /**
     * Reads the string back out of AbsoluteUrl.value, the inverse of the wrapping in
     * variantFromLegacy; a missing URL stays null.
     */
    private fun variantToLegacy(variant: DownloadQualityVariant) =
        QualityVariant(
            bitrate = variant.bitrate,
            fileUrl = variant.fileUrl?.value,
            fileSizeLabel = variant.fileSizeLabel
        )

    fun fromLegacy(legacyPlayableMetadataDownloadability: PlayableMetadataDownloadability) =
        PlayableMetadataDownloadVariants(
            isDrm = legacyPlayableMetadataDownloadability.isDrm,
            lowQuality = variantFromLegacy(legacyPlayableMetadataDownloadability.lowQualityVariant),
            mediumQuality = variantFromLegacy(legacyPlayableMetadataDownloadability.mediumQualityVariant),
            highQuality = variantFromLegacy(legacyPlayableMetadataDownloadability.highQualityVariant)
        )

    /**
     * The arguments are in a different order than in fromLegacy, but all four are named, so each
     * tier still lands on its legacy counterpart.
     */
    fun toLegacy(playableMetadataDownloadVariants: PlayableMetadataDownloadVariants) =
        PlayableMetadataDownloadability(
            lowQualityVariant = variantToLegacy(playableMetadataDownloadVariants.lowQuality),
            mediumQualityVariant = variantToLegacy(playableMetadataDownloadVariants.mediumQuality),
            highQualityVariant = variantToLegacy(playableMetadataDownloadVariants.highQuality),
            isDrm = playableMetadataDownloadVariants.isDrm
        )
}
