/*
 * Converts a deserialised playable definition into a ContentItem.Playable and reports playback
 * progress as a side effect. toPlayable gets the id from the injected URN mapper, then builds each
 * optional part through private extension converters. These converters turn second counts into
 * Duration and ISO-8601 text into Instant. The bookmark flag comes from the activity list on the
 * playable, and the follow flag from the one on its parent container. The timing listener is
 * called before the item is built, so it sees the id before any caller gets the item.
 */
package app.displayable

import app.broadcast.BroadcastContainer
import app.broadcast.ContentItem
import app.playable.DownloadQualityVariant
import app.broadcast.PlayableMetadataAvailability
import app.broadcast.PlayableMetadataDownloadVariants
import app.broadcast.PlayableMetadataDuration
import app.broadcast.PlayableMetadataGuidanceWarning
import app.broadcast.PlayableMetadataRecommendation
import app.broadcast.PlayableMetadataReleaseDate
import app.broadcast.StationId
import app.broadcast.StationMetadata
import app.playable.AbsoluteUrl
import app.media.ImageUrlTemplate
import app.theme3.TimingListener
import com.quarator.sounds.rms.serialisation.displayable.ActivityDefinition
import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.quarator.sounds.rms.serialisation.displayable.DownloadDefinition
import com.quarator.sounds.rms.serialisation.displayable.DownloadQualityVariantDefinition
import com.quarator.sounds.rms.serialisation.displayable.NetworkDefinition
import com.quarator.sounds.rms.serialisation.displayable.ParentDefinition
import com.quarator.sounds.rms.serialisation.displayable.PlayableAvailabilityDefinition
import com.quarator.sounds.rms.serialisation.displayable.PlayableDurationDefinition
import com.quarator.sounds.rms.serialisation.displayable.PlayableReleaseDateDefinition
import java.time.Duration
import java.time.Instant

class PlayableMapper(
    private val playableUrnAdapter: UrnMapper,
    private val containerUrnAdapter: ContainerUrnAdapter,
    private val rmsPlaybackPositionListener: TimingListener,
) {

    fun toPlayable(
        playableDefinition: DisplayableDefinition.Playable,

    ): ContentItem.Playable {
        // The definition's id is passed as the version pid, while the programme pid and the live,
        // episode or clip kind come from the urn.
        val playableId = playableUrnAdapter.toPlayableId(
            playableDefinition.urn,
            playableDefinition.id
        )

        // Computed once so the same duration feeds both the progress callback and the returned
        // item; it is null when the definition has none.
        val duration = playableDefinition.duration?.toDuration()

        // Playback progress is only reported when the total duration is known
        if (playableDefinition.progress != null && duration != null) {
            // Progress is in seconds like duration, so a progress of 90 against a duration value
            // of 1800 reports 90 s elapsed of 1800 s.
            rmsPlaybackPositionListener.onDurationsChanged(
                playableId,
                Duration.ofSeconds(playableDefinition.progress.value.toLong()),
                duration.value
            )
        }

        // Titles and synopses are copied as they are, and each other nested part is null when its
        // source is null, except availability, which is mapped without a null check.
        return ContentItem.Playable(
            primaryTitle = playableDefinition.titles.primary,
            secondaryTitle = playableDefinition.titles.secondary,
            tertiaryTitle = playableDefinition.titles.tertiary,
            entityTitle = playableDefinition.titles.entityTitle,
            imageUrlTemplate = playableDefinition.imageUrl?.let(::ImageUrlTemplate),
            id = playableId,
            parentContainerId = playableDefinition.container?.let {
                // Only the parent's urn is used here; its activities feed isSubscribed below.
                BroadcastContainer(
                    containerUrnAdapter.parseContainerId(
                        it.urn
                    )
                )
            },
            stationMetadata = playableDefinition.network?.toNetwork(),
            shortSynopsis = playableDefinition.synopses?.`short`,
            mediumSynopsis = playableDefinition.synopses?.medium,
            longSynopsis = playableDefinition.synopses?.long,
            duration = duration,
            availability = playableDefinition.availability.toAvailability(),
            releaseDate = playableDefinition.release?.toReleaseDate(),
            guidanceWarning = playableDefinition.guidance?.warnings?.let {
                // Guidance without warnings gives a null warning, the same as no guidance at all.
                PlayableMetadataGuidanceWarning(
                    short = it.short,
                    long = it.long
                )
            },
            downloadVariants = playableDefinition.download?.toDownload(),
            isBookmarked = isFavourited(playableDefinition.activities),
            isSubscribed = isFollowed(playableDefinition.container),
            recommendation = playableDefinition.recommendation?.let {
                PlayableMetadataRecommendation(
                    it.algorithm
                )
            }
        )
    }

    /**
     * True only if a Follow activity has action "followed"; a null parent or an empty activity list
     * gives false.
     */
    private fun isFollowed(parentDefinition: ParentDefinition.Playable?): Boolean {
        return (parentDefinition?.activities ?: listOf())
            .filterIsInstance<ActivityDefinition.Container.Follow>()
            .let { it.isNotEmpty() && it.any { it.action == "followed" } }
    }

    /**
     * True only if a Favourite activity has action "favourited"; other activity kinds are ignored.
     */
    private fun isFavourited(activities: List<ActivityDefinition.Playable>): Boolean {
        return activities.filterIsInstance<ActivityDefinition.Playable.Favourite>()
            .let { it.isNotEmpty() && it.any { it.action == "favourited" } }
    }


    /**
     * The logo URL becomes an image template as is, just as the playable's own imageUrl does.
     */
    private fun NetworkDefinition.Playable.toNetwork(): StationMetadata {
        return StationMetadata(
            StationId(id),
            shortTitle,
            ImageUrlTemplate(logoUrl)
        )
    }

    /**
     * A missing date gives null even when a label is present, so a lone label is dropped; a date
     * that is not ISO-8601 instant text makes Instant.parse throw.
     */
    private fun PlayableReleaseDateDefinition.toReleaseDate(): PlayableMetadataReleaseDate? {
        return date?.let {
            PlayableMetadataReleaseDate(
                Instant.parse(it),
                label
            )
        }
    }

    /**
     * value is a count of seconds, so 1800 becomes a 30-minute Duration; the label is kept
     * alongside for display.
     */
    private fun PlayableDurationDefinition.toDuration(): PlayableMetadataDuration {
        return PlayableMetadataDuration(Duration.ofSeconds(value.toLong()), label)
    }


    /**
     * isDrm compares the type text exactly and case-sensitively, so any other value, including
     * "DRM", counts as not DRM; all three quality variants are always converted.
     */
    private fun DownloadDefinition.toDownload(): PlayableMetadataDownloadVariants {
        return PlayableMetadataDownloadVariants(
            isDrm = this.type == "drm",
            lowQuality = this.qualityVariants.low.toQualityVariant(),
            mediumQuality = this.qualityVariants.medium.toQualityVariant(),
            highQuality = this.qualityVariants.high.toQualityVariant(),
        )
    }

    /**
     * A missing file URL stays null instead of failing, and the label becomes the file size label.
     */
    private fun DownloadQualityVariantDefinition.toQualityVariant(): DownloadQualityVariant {
        return DownloadQualityVariant(
            bitrate = this.bitrate,
            fileUrl = this.fileUrl?.let(::AbsoluteUrl),
            fileSizeLabel = this.label
        )
    }

    /**
     * Each bound is optional and parsed on its own, so an item may have only a start, only an end
     * or neither; malformed text makes Instant.parse throw and ends the whole mapping.
     */
    private fun PlayableAvailabilityDefinition.toAvailability(): PlayableMetadataAvailability {
        return PlayableMetadataAvailability(
            from = this.from?.let { Instant.parse(it) },
            to = this.to?.let { Instant.parse(it) },
            label = this.label
        )
    }

}
