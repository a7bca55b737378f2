/*
 * Converts a PlayableDefinition into legacy PlayableMetadata. Titles, synopses, availability,
 * dates, duration, guidance, network details and download variants are copied across. Gaps are
 * filled with fallbacks, such as a formatted release label or a failure artwork URL from remote
 * config. The favourite and follow flags are true only when an activity with the matching type and
 * action pair is present; a missing activity list counts as false. As a side effect, map reports
 * the playback position once the metadata is built.
 */
package app.nowplaying3

import app.common2.ArtworkUrls
import app.legacymetadata.mappers.LegacyPlayableIdMapper
import app.position.PlaybackPositionReporter
import app.position.PlaybackPositionRepository
import app.ui.util.DurationFormatter
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableMetadataDownloadability
import com.quarator.sounds.legacymetadata.PlayableMetadataRecommendation
import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.legacymetadata.QualityVariant
import com.quarator.sounds.legacymetadata.StationId
import com.quarator.sounds.metadata.model.DownloadFilesize
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.config.remote.RemoteConfigService

class PlayableDefinitionMapper(private val playbackPositionService: PlaybackPositionRepository,
                               private val remoteConfigService: RemoteConfigService,
                               private val rmsPositionUpdater: PlaybackPositionReporter,
                               private val legacyPlayableIdAdapter: LegacyPlayableIdMapper) {

    /**
     * Copies bitrate and file URL one to one, with the variant's label becoming fileSizeLabel.
     */
    private fun toQualityVariant(metadata: DownloadFilesize): QualityVariant {
        return QualityVariant(
            bitrate = metadata.bitrate,
            fileUrl = metadata.fileUrl,
            fileSizeLabel = metadata.label
        )
    }

    private fun updatePlaybackPosition(
        id: com.quarator.sounds.legacymetadata.PlayableId,
        playableMetadata: com.quarator.sounds.legacymetadata.PlayableMetadata,
        playableDefinition: PlayableDefinition
    ) {
        val progressInMs = playableDefinition.progress?.value
        val durationInMs = playableDefinition.duration?.value
        // Progress of zero counts as nothing to report. For example, progress 0 with duration 1800
        // skips the call, while progress 60 with duration 1800 reports both values as they stand.
        if (progressInMs != null && progressInMs != 0 && durationInMs != null) {
            // The legacy id is converted together with the mapped playable type, which is why this
            // runs after the metadata exists.
            rmsPositionUpdater.reportPosition(legacyPlayableIdAdapter.fromLegacyPlayableId(id, playableMetadata.playableType), progressInMs, durationInMs)
        }
    }

    fun map(playableDefinition: PlayableDefinition): com.quarator.sounds.legacymetadata.PlayableMetadata {
        // The id pairs the definition's vpid string with its pid.
        val id = com.quarator.sounds.legacymetadata.PlayableId(
            vpid = com.quarator.sounds.legacymetadata.Vpid(
                stringValue = playableDefinition.vpid
            ),
            pidString = playableDefinition.pid
        )

        val container = playableDefinition.container
        val metadata = com.quarator.sounds.legacymetadata.PlayableMetadata(
            urn = playableDefinition.urn,
            id = id,
            parentContainerId = container?.run {
                ContainerId(
                    containerId = this.id,
                    containerUrn = urn
                )
            },
            primaryTitle = playableDefinition.titles.primary,
            secondaryTitle = playableDefinition.titles.secondary,
            tertiaryTitle = playableDefinition.titles.tertiary,
            entityTitle = playableDefinition.titles.entityTitle,
            synopses = com.quarator.sounds.legacymetadata.DisplayableMetadataSynopses(
                short = playableDefinition.synopses?.short,
                medium = playableDefinition.synopses?.medium,
                long = playableDefinition.synopses?.long
            ),
            availability = playableDefinition.availability.run {
                com.quarator.sounds.legacymetadata.PlayableMetadataAvailability(
                    from = from,
                    to = to,
                    label = label
                )
            },
            releaseDate = playableDefinition.release?.run {
                // A release without a date maps to null even if it has a label. With a date but no
                // label, the label is formatted from the date.
                val externalDate = date
                if (externalDate != null) {
                    val label = this.label ?: DurationFormatter.formatDate(externalDate)
                    com.quarator.sounds.legacymetadata.PlayableMetadataReleaseDate(
                        date = externalDate,
                        label = label
                    )
                } else {
                    null
                }
            },
            duration = playableDefinition.duration?.run {
                com.quarator.sounds.legacymetadata.PlayableMetadataDuration(
                    inSeconds = value,
                    label = label
                )
            },
            guidance = playableDefinition.guidance?.run {
                com.quarator.sounds.legacymetadata.PlayableMetadataGuidance(
                    shortWarning = warnings?.short,
                    longWarning = warnings?.long
                )
            },
            playableImageUrl = ArtworkUrls.withFallback(
                playableDefinition.imageUrl,
                remoteConfigService.getConfig().networking.safeFailureUrl
            ),
            stationImageUrl = playableDefinition.network?.run {
                val logoUrl = logoUrl
                if (null != logoUrl) {
                    ArtworkUrls.networkLogo(logoUrl)
                } else {
                    null
                }
            },
            stationId = playableDefinition.network?.run {
                // Likewise, the station id is set only when the network carries an id.
                val stationId = this.id
                if (null != stationId) {
                    StationId(stationId)
                } else {
                    null
                }
            },
            stationTitle = playableDefinition.network?.shortTitle,
            playableType = when (playableDefinition.playableType) {
                PlayableDefinition.PlayableType.CLIP -> PlayableMetadataType.CLIP
                PlayableDefinition.PlayableType.EPISODE -> PlayableMetadataType.EPISODE
                PlayableDefinition.PlayableType.LIVE -> PlayableMetadataType.LIVE
            },
            isFavourited = playableDefinition.activities?.any { activity -> activity.type == "favourite_activity" && activity.action == "favourited" } == true,
            isFollowed = container?.activities?.any { activity -> activity.type == "follow_activity" && activity.action == "followed" } == true,
            downloadability = playableDefinition.download?.run {
                val downloadLevels = qualityVariants
                PlayableMetadataDownloadability(
                    lowQualityVariant = toQualityVariant(downloadLevels.low),
                    mediumQualityVariant = toQualityVariant(downloadLevels.medium),
                    highQualityVariant = toQualityVariant(downloadLevels.high),
                    isDrm = type == "drm"
                )
            },
            recommendation = playableDefinition.recommendation?.run { PlayableMetadataRecommendation(algorithm = algorithm) }
        )
        // The position report happens after the metadata is built and before it is returned, so
        // callers receive the metadata only after the report call.
        updatePlaybackPosition(id = id, playableMetadata = metadata, playableDefinition = playableDefinition)
        return metadata
    }
}
