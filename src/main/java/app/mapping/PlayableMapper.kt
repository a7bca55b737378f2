package app.mapping

import app.broadcast.BroadcastContainer
import app.broadcast.ContentItem
import app.broadcast.ProgrammeId
import app.broadcast.PlayableMetadataAvailability
import app.broadcast.PlayableMetadataDownloadVariants
import app.broadcast.PlayableMetadataDuration
import app.broadcast.PlayableMetadataGuidanceWarning
import app.broadcast.PlayableMetadataRecommendation
import app.broadcast.PlayableMetadataReleaseDate
import app.broadcast.ProgrammePid
import app.broadcast.StationId
import app.broadcast.VersionPid
import app.playable.PlayableContainerId
import app.playable.Playable
import app.playable.PlayableAvailability
import app.playable.PlayableDownloadVariants
import app.playable.PlayableDuration
import app.playable.PlayableGuidanceWarning
import app.playable.PlayableId2
import app.playable.PlayableRecommendation
import app.playable.PlayableReleaseDate
import app.playable.StationMetadata
import app.playback.track.CommercialServiceUrl
import app.playback.track.TrackDetails
import app.media.ImageUrlTemplate

object PlayableMapper {

    fun toUiEpisode(playable: Playable): ContentItem.Playable {
        return ContentItem.Playable(
            primaryTitle = playable.primaryTitle,
            secondaryTitle = playable.secondaryTitle,
            tertiaryTitle = playable.tertiaryTitle,
            entityTitle = playable.entityTitle,
            imageUrlTemplate = playable.imageUrlTemplate?.toDomainSeries(),
            id = toPlayableId(playable.id),
            parentContainerId = playable.parentContainerId?.toDomainContainerId(),
            stationMetadata = playable.stationMetadata?.toDomainLink(),
            shortSynopsis = playable.shortSynopsis,
            mediumSynopsis = playable.mediumSynopsis,
            longSynopsis = playable.longSynopsis,
            duration = playable.duration?.toDomainPair(),
            availability = playable.availability.toDomainRange(),
            releaseDate = playable.releaseDate?.toDomainStats(),
            guidanceWarning = playable.guidanceWarning?.toDomainLabel(),
            downloadVariants = playable.downloadVariants?.toDomainImages(),
            isBookmarked = playable.isBookmarked,
            isSubscribed = playable.isSubscribed,
            recommendation = playable.recommendation?.toDomainBadge()
        )
    }

    /**
     * Inverse of toUiEpisode, with tracks added: only ContentItem.Track entries from tracks
     * become TrackDetails, and all other items are dropped.
     */
    fun toDomainPlayable(
        playable: ContentItem.Playable,
        tracks: List<ContentItem>
    ): Playable {
        // The unnamed null fills the sixth constructor parameter by position, which compiles only
        // because every argument before it sits in its own position; reordering the named
        // arguments above it breaks the call. parentContainerId comes back through
        // BroadcastContainer.toContainerId from ContainerIdMapping.
        return Playable(
            primaryTitle = playable.primaryTitle,
            secondaryTitle = playable.secondaryTitle,
            tertiaryTitle = playable.tertiaryTitle,
            entityTitle = playable.entityTitle,
            imageUrlTemplate = playable.imageUrlTemplate?.toPopulation(),
            null,
            id = playable.id.toDataPlayableId(),
            parentContainerId = playable.parentContainerId?.toContainerId(),
            stationMetadata = playable.stationMetadata?.toImage(),
            shortSynopsis = playable.shortSynopsis,
            mediumSynopsis = playable.mediumSynopsis,
            longSynopsis = playable.longSynopsis,
            duration = playable.duration?.toDataMetadata(),
            availability = playable.availability.toDataRange(),
            releaseDate = playable.releaseDate?.toDataStats(),
            guidanceWarning = playable.guidanceWarning?.toDataLabel(),
            downloadVariants = playable.downloadVariants?.toDataImages(),
            isBookmarked = playable.isBookmarked,
            isSubscribed = playable.isSubscribed,
            recommendation = playable.recommendation?.toDataBadge(),
            tracklist = mapTracks(tracks)
        )
    }

    /**
     * Keeps the subtype: Clip, Episode and Live each map to the same-named ProgrammeId type,
     * with pid and vpid wrapped unchanged. toDataPlayableId is the inverse.
     */
    fun toPlayableId(playableId: PlayableId2): ProgrammeId {
        return when (playableId) {
            is PlayableId2.OnDemandId.Clip -> ProgrammeId.OnDemand.Clip(
                pid = ProgrammePid(playableId.pid),
                vpid = VersionPid(playableId.vpid)
            )

            is PlayableId2.OnDemandId.Episode -> ProgrammeId.OnDemand.Episode(
                pid = ProgrammePid(playableId.pid),
                vpid = VersionPid(playableId.vpid)
            )

            is PlayableId2.Live -> ProgrammeId.Live(
                pid = ProgrammePid(playableId.pid),
                vpid = VersionPid(playableId.vpid)
            )
        }
    }

    // Track numbers start at 1, in the order the tracks appear in the list
    private fun mapTracks(tracks: List<ContentItem>): List<TrackDetails> {
        // Filtering runs before mapIndexed, so numbering counts tracks only: [Track, other,
        // Track] gives numbers "1" and "2". Every track starts unselected, and a null secondary
        // title becomes an empty artist.
        return tracks
            .filterIsInstance<ContentItem.Track>()
            .mapIndexed { index, track ->
                TrackDetails(
                    id = track.id,
                    trackNumber = (index + 1).toString(),
                    trackName = track.primaryTitle,
                    artist = track.secondaryTitle.orEmpty(),
                    isPlaying = false,
                    commercialServiceUrl = track.commercialServiceUrls.map { stream ->
                        CommercialServiceUrl(
                            label = stream.label,
                            url = stream.url
                        )
                    }
                )
            }
    }

}

/**
 * Label and instant pass through unchanged; toDataStats at the end of the file reverses this.
 */
private fun PlayableReleaseDate.toDomainStats(): PlayableMetadataReleaseDate {
        return PlayableMetadataReleaseDate(label = this.label, instant = this.instant)
    }

/**
 * Wraps the id with ContainerIdMapper.toDto; BroadcastContainer.toContainerId reverses it with
 * toModel.
 */
private fun PlayableContainerId.toDomainContainerId(): BroadcastContainer {
        return BroadcastContainer(
            containerId = ContainerIdMapper.toDto(this)
        )
    }

private fun app.playable.ImageUrlTemplate.toDomainSeries(): ImageUrlTemplate {
        return ImageUrlTemplate(value = this.value)
    }

private fun PlayableAvailability.toDomainRange(): PlayableMetadataAvailability {
        return PlayableMetadataAvailability(from = this.from, label = this.label, to = this.to)
    }

/**
 * The raw station id is rewrapped in StationId and the image template in the domain template; the
 * title passes through as is.
 */
private fun StationMetadata.toDomainLink(): app.broadcast.StationMetadata {
        // imageUrlTemplate is converted without a null check, so the station's template is always
        // present, unlike the playable's own template.
        return app.broadcast.StationMetadata(
            id = StationId(value = this.id),
            imageUrlTemplate = this.imageUrlTemplate.toDomainSeries(),
            title = this.title
        )
    }

/**
 * Mirrors toDataMetadata in MetadataMapper, copying label and value unchanged.
 */
private fun PlayableDuration.toDomainPair(): PlayableMetadataDuration {
        return PlayableMetadataDuration(
            label = this.label,
            value = this.value
        )
    }

/**
 * The short and long texts pass through unchanged; toDataLabel reverses it.
 */
private fun PlayableGuidanceWarning.toDomainLabel(): PlayableMetadataGuidanceWarning {
        return PlayableMetadataGuidanceWarning(short = this.short, long = this.long)
    }

/**
 * All three quality tiers are required here; both models share DownloadQualityVariant, so each
 * tier passes through as is.
 */
private fun PlayableDownloadVariants.toDomainImages(): PlayableMetadataDownloadVariants {
        return PlayableMetadataDownloadVariants(
            isDrm = this.isDrm,
            lowQuality = this.lowQuality,
            mediumQuality = this.mediumQuality,
            highQuality = this.highQuality
        )
    }

/**
 * Only algorithm is carried across; toDataBadge rebuilds the playable type from it.
 */
private fun PlayableRecommendation.toDomainBadge(): PlayableMetadataRecommendation {
        return PlayableMetadataRecommendation(algorithm = this.algorithm)
    }

private fun PlayableMetadataAvailability.toDataRange(): PlayableAvailability {
        return PlayableAvailability(from = this.from, label = this.label, to = this.to)
    }

/**
 * This when has no else branch, so a new ProgrammeId subtype will not compile until it is
 * handled here and in toPlayableId.
 */
fun ProgrammeId.toDataPlayableId(): PlayableId2 {
        return when (this) {
            is ProgrammeId.Live -> PlayableId2.Live(
                pid = pid.value,
                vpid = vpid.value
            )

            is ProgrammeId.OnDemand.Clip -> PlayableId2.OnDemandId.Clip(
                pid = pid.value,
                vpid = vpid.value
            )

            is ProgrammeId.OnDemand.Episode -> PlayableId2.OnDemandId.Episode(
                pid = pid.value,
                vpid = vpid.value
            )
        }
    }

private fun PlayableMetadataDownloadVariants.toDataImages(): PlayableDownloadVariants {
        return PlayableDownloadVariants(
            isDrm = this.isDrm,
            lowQuality = this.lowQuality,
            mediumQuality = this.mediumQuality,
            highQuality = this.highQuality
        )
    }

private fun PlayableMetadataGuidanceWarning.toDataLabel(): PlayableGuidanceWarning {
        return PlayableGuidanceWarning(short = this.short, long = this.long)
    }

private fun PlayableMetadataRecommendation.toDataBadge(): PlayableRecommendation {
        return PlayableRecommendation(algorithm = this.algorithm)
    }

private fun PlayableMetadataReleaseDate.toDataStats(): PlayableReleaseDate {
        return PlayableReleaseDate(label = this.label, instant = this.instant)
    }
