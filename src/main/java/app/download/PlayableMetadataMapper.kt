/*
 * Converts stored download metadata into the playable metadata model, field by field, with one
 * private mapper per nested part. Duration, release date, guidance and downloadability stay null
 * when absent. Synopses, availability and playable type are always mapped. Quality variants keep
 * their bitrate, file URL and size label, and the DRM flag is carried across.
 */
package app.download

import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.DisplayableMetadataSynopses
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadataAvailability
import com.quarator.sounds.legacymetadata.PlayableMetadataDownloadability
import com.quarator.sounds.legacymetadata.PlayableMetadataDuration
import com.quarator.sounds.legacymetadata.PlayableMetadataGuidance
import com.quarator.sounds.legacymetadata.PlayableMetadataReleaseDate
import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.legacymetadata.QualityVariant
import com.quarator.sounds.legacymetadata.StationId
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.metadata.model.DownloadMetadataAvailability
import com.quarator.sounds.metadata.model.DownloadMetadataDownloadability
import com.quarator.sounds.metadata.model.DownloadMetadataDuration
import com.quarator.sounds.metadata.model.DownloadMetadataGuidance
import com.quarator.sounds.metadata.model.DownloadMetadataReleaseDate
import com.quarator.sounds.metadata.model.DownloadMetadataSynopses
import com.quarator.sounds.metadata.model.DownloadPlayableType
import com.quarator.sounds.metadata.model.DownloadedQualityVariant

class PlayableMetadataMapper {
    /**
     * Arguments are passed by position, so their order must match the target constructor.
     */
    private fun DownloadMetadataSynopses.mapSynopses(): DisplayableMetadataSynopses =
            DisplayableMetadataSynopses(
                    short,
                    medium,
                    long
            )

    private fun DownloadMetadataAvailability.mapAvailability(): PlayableMetadataAvailability =
            PlayableMetadataAvailability(
                    from,
                    to,
                    label
            )

    private fun DownloadMetadataDuration.mapDuration(): PlayableMetadataDuration =
            PlayableMetadataDuration(
                    inSeconds,
                    label
            )

    /**
     * Declared on a nullable receiver so that a missing guidance block maps to null without a
     * check at the call site.
     */
    private fun DownloadMetadataGuidance?.mapGuidance(): PlayableMetadataGuidance? =
            this?.let {
                PlayableMetadataGuidance(
                        shortWarning,
                        longWarning
                )
            }

    /**
     * This uses the same nullable-receiver pattern. All three variants are mapped eagerly. Each
     * local name shadows the receiver's property only after its right-hand side has read that
     * property.
     */
    private fun DownloadMetadataDownloadability?.mapDownloadability(): PlayableMetadataDownloadability? =
            this?.let {
                val lowQualityVariant = lowQualityVariant.mapQualityVariant()
                val mediumQualityVariant = mediumQualityVariant.mapQualityVariant()
                val highQualityVariant = highQualityVariant.mapQualityVariant()

                PlayableMetadataDownloadability(
                        lowQualityVariant,
                        mediumQualityVariant,
                        highQualityVariant,
                        isDrm
                )
            }

    private fun DownloadMetadataReleaseDate.mapReleaseDate(): PlayableMetadataReleaseDate =
            PlayableMetadataReleaseDate(
                    date,
                    label
            )

    /**
     * This when is an exhaustive expression with no else branch, so a new DownloadPlayableType
     * value fails to compile until it is mapped here.
     */
    private fun DownloadPlayableType.mapPlayableType(): PlayableMetadataType =
            when (this) {
                DownloadPlayableType.EPISODE -> PlayableMetadataType.EPISODE
                DownloadPlayableType.CLIP -> PlayableMetadataType.CLIP
            }

    /**
     * All three quality levels share this mapper, so a field added to QualityVariant needs a
     * change only here.
     */
    private fun DownloadedQualityVariant.mapQualityVariant() =
            QualityVariant(
                    bitrate,
                    fileUrl,
                    fileSizeLabel
            )

    /**
     * with makes the metadata the receiver, so the bare names below are its properties, passed by
     * position. Duration and release use ?. while guidance and downloadability rely on their
     * nullable-receiver mappers.
     */
    fun toPlayableMetadata(downloadMetadata: DownloadMetadata): PlayableMetadata = with(downloadMetadata) {
            PlayableMetadata(
                    urn,
                    id,
                    parentContainerId,
                    primaryTitle,
                    secondaryTitle,
                    tertiaryTitle,
                    entityTitle,
                    duration?.mapDuration(),
                    playableImageUrl,
                    stationImageUrl,
                    stationId,
                    stationTitle,
                    playableType.mapPlayableType(),
                    synopses.mapSynopses(),
                    availability.mapAvailability(),
                    release?.mapReleaseDate(),
                    guidance.mapGuidance(),
                    isFavourited,
                    isFollowed,
                    downloadability.mapDownloadability()
            )
    }
}
