package app.broadcast

/**
 * One isDrm flag covers all three quality variants together.
 */
data class PlayableMetadataDownloadVariants(
    val isDrm: Boolean,
    val lowQuality: DownloadQualityVariant,
    val mediumQuality: DownloadQualityVariant,
    val highQuality: DownloadQualityVariant,
)
