package app.mapping

import app.broadcast.BroadcastContainer
import app.broadcast.ContentItem
import app.playable.DownloadQualityVariant
import app.broadcast.Link
import app.broadcast.MediaIdentifier2
import app.broadcast.PlayableMetadataDownloadVariants
import app.broadcast.PlayableMetadataDuration
import app.broadcast.PlayableMetadataGuidanceWarning
import app.broadcast.PlayableMetadataRecommendation
import app.broadcast.PlayableMetadataReleaseDate
import app.broadcast.ProgrammePid
import app.broadcast.Range
import app.broadcast.StationId
import app.broadcast.VersionPid
import app.playable.ContainerId2
import app.playable.Playable
import app.playable.PlayableAvailability
import app.playable.PlayableDownloadQuality
import app.playable.PlayableDownloadVariants
import app.playable.PlayableDuration
import app.playable.PlayableFileSize
import app.playable.PlayableGuidanceWarning
import app.playable.PlayableId2
import app.playable.PlayableRecommendation
import app.playable.PlayableReleaseDate
import app.playable.PlayableSeries
import app.playable.StationMetadata
import app.playback.track.CommercialServiceUrl
import app.playback.track.TrackDetails
import app.shared.FileSize
import app.shared.Series

/**
 * Converts between the app.playable and app.broadcast models in both directions; every optional
 * part that is null stays null.
 */
object PlayableMapper {

    fun toUiEpisode(playable: Playable): ContentItem.Progressive {
        return ContentItem.Progressive(
            title = playable.primaryTitle,
            subtitle = playable.secondaryTitle,
            description = playable.tertiaryTitle,
            imageUrl = playable.entityTitle,
            releaseDate = playable.imageUrlTemplate?.toDomainSeries(),
            duration = playable.id.toPlayableId(),
            progressInfo = playable.parentContainerId?.toDomainContainerId(),
            isPlaying = playable.stationMetadata?.toDomainLink(),
            isLoaded = playable.shortSynopsis,
            mediumSynopsis = playable.mediumSynopsis,
            longSynopsis = playable.longSynopsis,
            guidanceLabel = playable.duration?.toDomainPair(),
            availabilityLabel = playable.availability.toDomainRange(),
            releaseDateLabel = playable.releaseDate?.toDomainStats(),
            guidanceWarning = playable.guidanceWarning?.toDomainLabel(),
            downloadVariants = playable.downloadVariants?.toDomainImages(),
            isBookmarked = playable.isBookmarked,
            isSubscribed = playable.isSubscribed,
            recommendation = playable.recommendation?.toDomainBadge()
        )
    }

    /**
     * Inverse of toUiEpisode, with tracks added: only ContentItem.Track2 entries from tracks
     * become TrackDetails, and all other items are dropped.
     */
    fun toDomainPlayable(
        playable: ContentItem.Progressive,
        tracks: List<ContentItem>
    ): Playable {
        return Playable(
            primaryTitle = playable.title,
            secondaryTitle = playable.subtitle,
            tertiaryTitle = playable.description,
            entityTitle = playable.imageUrl,
            imageUrlTemplate = playable.releaseDate?.toPopulationSource(),
            null,
            id = playable.duration.toDataPlayableId(),
            parentContainerId = playable.progressInfo?.toContainerId(),
            stationMetadata = playable.isPlaying?.toImage(),
            shortSynopsis = playable.isLoaded,
            mediumSynopsis = playable.mediumSynopsis,
            longSynopsis = playable.longSynopsis,
            duration = playable.guidanceLabel?.toDataMetadata(),
            availability = playable.availabilityLabel.toDataRange(),
            releaseDate = playable.releaseDateLabel?.toDataStats(),
            guidanceWarning = playable.guidanceWarning?.toDataLabel(),
            downloadVariants = playable.downloadVariants?.toDataImages(),
            isBookmarked = playable.isBookmarked,
            isSubscribed = playable.isSubscribed,
            recommendation = playable.recommendation?.toDataBadge(),
            tracks = mapTracks(tracks)
        )
    }

    /**
     * Keeps the subtype: Clip, Episode and Live each map to the same-named MediaIdentifier2 type,
     * with pid and vpid wrapped unchanged. toDataPlayableId is the inverse.
     */
    fun PlayableId2.toPlayableId(): MediaIdentifier2 {
        return when (this) {
            is PlayableId2.OnDemandId.Clip -> MediaIdentifier2.OnDemand.Clip(
                programmePid = ProgrammePid(pid),
                versionPid = VersionPid(vpid)
            )

            is PlayableId2.OnDemandId.Episode -> MediaIdentifier2.OnDemand.Episode(
                programmePid = ProgrammePid(pid),
                versionPid = VersionPid(vpid)
            )

            is PlayableId2.Live -> MediaIdentifier2.Live(
                programmePid = ProgrammePid(pid),
                versionPid = VersionPid(vpid)
            )
        }
    }

    // Track numbers start at 1, in the order the tracks appear in the list
    private fun mapTracks(tracks: List<ContentItem>): List<TrackDetails> {
        // Filtering runs before mapIndexed, so numbering counts tracks only: [Track2, other,
        // Track2] gives numbers "1" and "2". Every track starts unselected, and a null secondary
        // title becomes an empty artist.
        return tracks
            .filterIsInstance<ContentItem.Track2>()
            .mapIndexed { index, track ->
                TrackDetails(
                    versionId = track.id,
                    number = (index + 1).toString(),
                    title = track.primaryTitle,
                    artist = track.secondaryTitle.orEmpty(),
                    isSelected = false,
                    streams = track.commercialServiceUrls.map { stream ->
                        CommercialServiceUrl(
                            label = stream.label,
                            url = stream.url.value
                        )
                    }
                )
            }
    }

}

private fun PlayableReleaseDate.toDomainStats(): PlayableMetadataReleaseDate {
        return PlayableMetadataReleaseDate(label = this.label, instant = this.instant)
    }

/**
 * Wraps the id with ContainerIdMapper.fromModel; BroadcastContainer.toContainerId reverses it with
 * toModel.
 */
private fun ContainerId2.toDomainContainerId(): BroadcastContainer {
        return BroadcastContainer(
            containerId = ContainerIdMapper.fromModel(this)
        )
    }

private fun PlayableSeries.toDomainSeries(): Series {
        return Series(value = this.value)
    }

private fun PlayableAvailability.toDomainRange(): Range {
        return Range(from = this.from, label = this.label, to = this.to)
    }

/**
 * The raw station id and title value are rewrapped in StationId and Series; the image template
 * passes through as is.
 */
private fun StationMetadata.toDomainLink(): Link {
        return Link(
            stationId = StationId(value = this.stationId),
            imageUrlTemplate = this.imageUrlTemplate,
            title = Series(value = this.title.value)
        )
    }

private fun PlayableDuration.toDomainPair(): PlayableMetadataDuration {
        return PlayableMetadataDuration(
            label = this.label,
            value = this.value
        )
    }

private fun PlayableGuidanceWarning.toDomainLabel(): PlayableMetadataGuidanceWarning {
        return PlayableMetadataGuidanceWarning(shortWarning = this.shortWarning, longWarning = this.longWarning)
    }

/**
 * All three quality tiers are required here; only each tier's size may be null.
 */
private fun PlayableDownloadVariants.toDomainImages(): PlayableMetadataDownloadVariants {
        return PlayableMetadataDownloadVariants(
            drm = this.drm,
            lowQuality = this.lowQuality.toDomainImage(),
            mediumQuality = this.mediumQuality.toDomainImage(),
            highQuality = this.highQuality.toDomainImage()
        )
    }

private fun PlayableRecommendation.toDomainBadge(): PlayableMetadataRecommendation {
        return PlayableMetadataRecommendation(algorithm = this.algorithm)
    }

private fun Range.toDataRange(): PlayableAvailability {
        return PlayableAvailability(from = this.from, label = this.label, to = this.to)
    }

/**
 * This when has no else branch, so a new MediaIdentifier2 subtype will not compile until it is
 * handled here and in toPlayableId.
 */
fun MediaIdentifier2.toDataPlayableId(): PlayableId2 {
        return when (this) {
            is MediaIdentifier2.Live -> PlayableId2.Live(
                pid = programmePid.value,
                vpid = versionPid.value
            )

            is MediaIdentifier2.OnDemand.Clip -> PlayableId2.OnDemandId.Clip(
                pid = programmePid.value,
                vpid = versionPid.value
            )

            is MediaIdentifier2.OnDemand.Episode -> PlayableId2.OnDemandId.Episode(
                pid = programmePid.value,
                vpid = versionPid.value
            )
        }
    }

/**
 * A null size stays null; otherwise its value is rewrapped as FileSize without any unit
 * conversion.
 */
private fun PlayableDownloadQuality.toDomainImage(): DownloadQualityVariant {
        return DownloadQualityVariant(
            bitrate = this.bitrate,
            size = this.size?.let { FileSize(it.value) },
            url = this.url
        )
    }

private fun PlayableMetadataDownloadVariants.toDataImages(): PlayableDownloadVariants {
        return PlayableDownloadVariants(
            drm = this.drm,
            lowQuality = this.lowQuality.toDataImage(),
            mediumQuality = this.mediumQuality.toDataImage(),
            highQuality = this.highQuality.toDataImage()
        )
    }

private fun DownloadQualityVariant.toDataImage(): PlayableDownloadQuality {
        return PlayableDownloadQuality(
            bitrate = this.bitrate,
            size = this.size?.let { PlayableFileSize(it.value) },
            url = this.url
        )
    }

private fun PlayableMetadataGuidanceWarning.toDataLabel(): PlayableGuidanceWarning {
        return PlayableGuidanceWarning(shortWarning = this.shortWarning, longWarning = this.longWarning)
    }

private fun PlayableMetadataRecommendation.toDataBadge(): PlayableRecommendation {
        return PlayableRecommendation(algorithm = this.algorithm)
    }

private fun PlayableMetadataReleaseDate.toDataStats(): PlayableReleaseDate {
        return PlayableReleaseDate(label = this.label, instant = this.instant)
    }
