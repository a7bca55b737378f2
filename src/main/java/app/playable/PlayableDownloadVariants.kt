/*
 * Groups a DRM flag with low, medium and high download quality variants.
 */
package app.playable

data class PlayableDownloadVariants(
    val isDrm: Boolean,
    val lowQuality: DownloadQualityVariant,
    val mediumQuality: DownloadQualityVariant,
    val highQuality: DownloadQualityVariant
)
