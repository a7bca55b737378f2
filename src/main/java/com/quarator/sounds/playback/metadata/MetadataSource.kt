/*
 * Each call of toPlayableMetadata builds the metadata field by field and then also writes to
 * PlaybackPositionService, so converting a definition is not free of side effects. The remote
 * config supplies the artwork fallback URL. The metadata is built before the save because the save
 * needs its isLive value.
 */
package com.quarator.sounds.playback.metadata

import app.common2.ArtworkUrls
import app.ui.util.DurationFormatter
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.metadata.model.DownloadFilesize
import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.rms.displayable.PlayableDefinition

/**
 * Turns a content API PlayableDefinition into the PlayableMetadata the player holds, and stores
 * the listening progress the definition carries.
 */
class MetadataSource(private val playbackPositionService: PlaybackPositionService,
                     private val remoteConfigService: RemoteConfigService) {

    /**
     * Copies the bitrate, file URL and label unchanged, and is used once for each of the low,
     * medium and high variants.
     */
    private fun toQualityVariant(filesize: DownloadFilesize): QualityVariant =
        QualityVariant(bitrate = filesize.bitrate, fileUrl = filesize.fileUrl, fileSizeLabel = filesize.label)

    fun toPlayableMetadata(playableDefinition: PlayableDefinition): PlayableMetadata {
        // The same id identifies the metadata and keys any progress saved below.
        val id = PlayableId(Vpid(playableDefinition.vpid), playableDefinition.pid)
        // Read once because the container supplies both the parent container id and the follow
        // state; with no container, the id is null and the follow flag is false.
        val container = playableDefinition.container
        // Because this is a when expression over the enum with no else branch, adding a
        // PlayableType case stops this from compiling until the new case is mapped.
        val playableType = when (playableDefinition.playableType) {
            PlayableDefinition.PlayableType.CLIP -> PlayableMetadataType.CLIP
            PlayableDefinition.PlayableType.EPISODE -> PlayableMetadataType.EPISODE
            PlayableDefinition.PlayableType.LIVE -> PlayableMetadataType.LIVE
        }
        // Nullable groups stay null rather than becoming empty values, but synopses is always
        // built, with null members when the definition has none. Both flags compare against true,
        // so null activities give false.
        val metadata = PlayableMetadata(
            urn = playableDefinition.urn,
            id = id,
            parentContainerId = container?.let { ContainerId(it.id, it.urn) },
            primaryTitle = playableDefinition.titles.primary,
            secondaryTitle = playableDefinition.titles.secondary,
            tertiaryTitle = playableDefinition.titles.tertiary,
            duration = playableDefinition.duration?.let { PlayableMetadataDuration(it.value, it.label) },
            playableImageUrl = ArtworkUrls.withFallback(playableDefinition.imageUrl,
                remoteConfigService.getConfig().networking.safeFailureUrl),
            stationImageUrl = playableDefinition.network?.logoUrl?.let { ArtworkUrls.networkLogo(it) },
            stationId = playableDefinition.network?.id?.let { StationId(it) },
            stationTitle = playableDefinition.network?.shortTitle,
            playableType = playableType,
            synopses = DisplayableMetadataSynopses(
                short = playableDefinition.synopses?.short,
                medium = playableDefinition.synopses?.medium,
                long = playableDefinition.synopses?.long
            ),
            availability = playableDefinition.availability.run { PlayableMetadataAvailability(from, to, label) },
            // The release is dropped when it has no date; a missing label is formatted from the date.
            releaseDate = playableDefinition.release?.date?.let { date ->
                PlayableMetadataReleaseDate(date, playableDefinition.release.label ?: DurationFormatter.formatDate(date))
            },
            guidance = playableDefinition.guidance?.let {
                // competitionWarning is always false here, and guidance with no warnings still
                // yields an object whose two warnings are null.
                PlayableMetadataGuidance(competitionWarning = false, shortWarning = it.warnings?.short,
                    longWarning = it.warnings?.long)
            },
            isFavourited = playableDefinition.activities?.any { it.type == "favourite_activity" && it.action == "favourited" } == true,
            isFollowed = container?.activities?.any { it.type == "follow_activity" && it.action == "followed" } == true,
            downloadability = playableDefinition.download?.run {
                // isDrm is true only for the exact type "drm"; every other type gives false.
                PlayableMetadataDownloadability(
                    lowQualityVariant = toQualityVariant(qualityVariants.low),
                    mediumQualityVariant = toQualityVariant(qualityVariants.medium),
                    highQualityVariant = toQualityVariant(qualityVariants.high),
                    isDrm = type == "drm"
                )
            }
        )
        // Progress is stored only when both values are present and progress is non-zero.
        val progress = playableDefinition.progress?.value
        val duration = playableDefinition.duration?.value
        // For example, progress 600 with duration 1800 is saved, while progress 0, or any progress
        // with no duration, saves nothing.
        if (progress != null && progress != 0 && duration != null) {
            // liveSeconds is passed as null, and converting the same definition again saves the
            // position again.
            playbackPositionService.savePosition(id, progress, duration, metadata.isLive, null)
        }
        return metadata
    }
}
