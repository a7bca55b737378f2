package app.download

import com.quarator.sounds.legacymetadata.DisplayableMetadataSynopses
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadataAvailability
import com.quarator.sounds.legacymetadata.PlayableMetadataDownloadability
import com.quarator.sounds.legacymetadata.PlayableMetadataDuration
import com.quarator.sounds.legacymetadata.PlayableMetadataGuidance
import com.quarator.sounds.legacymetadata.PlayableMetadataReleaseDate
import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.legacymetadata.QualityVariant
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.metadata.model.DownloadMetadataAvailability
import com.quarator.sounds.metadata.model.DownloadMetadataDownloadability
import com.quarator.sounds.metadata.model.DownloadMetadataDuration
import com.quarator.sounds.metadata.model.DownloadMetadataGuidance
import com.quarator.sounds.metadata.model.DownloadMetadataReleaseDate
import com.quarator.sounds.metadata.model.DownloadMetadataSynopses
import com.quarator.sounds.metadata.model.DownloadPlayableType
import com.quarator.sounds.metadata.model.DownloadedQualityVariant

/**
 * Holds no fields, so one instance can serve any number of conversions.
 */
class DownloadMetadataMapper {

    /**
     * Copies the start and end of the availability window and its label unchanged.
     */
    private fun mapAvailability(playableMetadataAvailability: PlayableMetadataAvailability): DownloadMetadataAvailability {
        return DownloadMetadataAvailability(
            playableMetadataAvailability.from,
            playableMetadataAvailability.to,
            playableMetadataAvailability.label
        )
    }

    /**
     * Copies the length in seconds together with its display label.
     */
    private fun mapDuration(playableMetadataDuration: PlayableMetadataDuration): DownloadMetadataDuration {
        return DownloadMetadataDuration(
            playableMetadataDuration.inSeconds,
            playableMetadataDuration.label
        )
    }

    /**
     * Returns null when there is no guidance; otherwise copies the short and long warnings.
     */
    private fun mapGuidance(guidance: PlayableMetadataGuidance?): DownloadMetadataGuidance? {
        return guidance?.let {
            DownloadMetadataGuidance(
                it.shortWarning,
                it.longWarning
            )
        }
    }

    /**
     * Null input gives null; otherwise the low, medium and high quality variants are each
     * converted and the DRM flag is copied.
     */
    private fun mapDownloadability(playableMetadataDownloadability: PlayableMetadataDownloadability?): DownloadMetadataDownloadability? {
        if (playableMetadataDownloadability == null) {
            return null
        }

        return DownloadMetadataDownloadability(
            mapQualityVariant(playableMetadataDownloadability.lowQualityVariant),
            mapQualityVariant(playableMetadataDownloadability.mediumQualityVariant),
            mapQualityVariant(playableMetadataDownloadability.highQualityVariant),
            playableMetadataDownloadability.isDrm
        )
    }

    private fun mapPlayableType(playableType: PlayableMetadataType): DownloadPlayableType = when (playableType) {
        PlayableMetadataType.EPISODE -> DownloadPlayableType.EPISODE
        PlayableMetadataType.CLIP -> DownloadPlayableType.CLIP
        else -> throw IllegalArgumentException("Download can only be of type CLIP or EPISODE")
    }

    private fun mapReleaseDate(playableMetadataReleaseDate: PlayableMetadataReleaseDate): DownloadMetadataReleaseDate {
        return DownloadMetadataReleaseDate(
            playableMetadataReleaseDate.date,
            playableMetadataReleaseDate.label
        )
    }

    /**
     * Carries over all three synopsis lengths: short, medium and long.
     */
    private fun mapSynopses(displayableMetadataSynopses: DisplayableMetadataSynopses): DownloadMetadataSynopses {
        return DownloadMetadataSynopses(
            displayableMetadataSynopses.short,
            displayableMetadataSynopses.medium,
            displayableMetadataSynopses.long
        )
    }

    /**
     * Copies the bitrate, file URL and size label into the download variant.
     */
    private fun mapQualityVariant(playableMetadataQualityVariant: QualityVariant): DownloadedQualityVariant {
        return DownloadedQualityVariant(
            playableMetadataQualityVariant.bitrate,
            playableMetadataQualityVariant.fileUrl,
            playableMetadataQualityVariant.fileSizeLabel
        )
    }

    /**
     * Arguments up to the release date are positional, so their order must match the
     * DownloadMetadata constructor; the rest are named. Duration and release date are mapped only
     * when present, while synopses and availability are always mapped.
     */
    fun toDownloadMetadata(playableMetadata: PlayableMetadata): DownloadMetadata {
        return DownloadMetadata(
            playableMetadata.urn,
            playableMetadata.id,
            playableMetadata.parentContainerId,
            playableMetadata.primaryTitle,
            playableMetadata.secondaryTitle,
            playableMetadata.tertiaryTitle,
            playableMetadata.entityTitle,
            playableMetadata.duration?.let { mapDuration(it) },
            playableMetadata.playableImageUrl,
            playableMetadata.stationImageUrl,
            playableMetadata.stationId,
            playableMetadata.stationTitle,
            mapPlayableType(playableMetadata.playableType),
            mapSynopses(playableMetadata.synopses),
            mapAvailability(playableMetadata.availability),
            playableMetadata.releaseDate?.let { mapReleaseDate(it) },
            guidance = mapGuidance(playableMetadata.guidance),
            isFavourited = playableMetadata.isFavourited,
            isFollowed = playableMetadata.isFollowed,
            downloadability = mapDownloadability(playableMetadata.downloadability),
        )
    }

}
