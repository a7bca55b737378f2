/*
 * Maps a segment definition to a content item, choosing the kind from its segment type. Music and
 * classical segments become tracks that carry only commercial-service links and an optional play
 * offset. Every other type is kept as an unrecognised item with its titles and image.
 */
package app.displayable

import app.broadcast.ContentItem
import app.broadcast.TrackOffset
import app.playback.track.CommercialServiceUrl
import app.media.ImageUrlTemplate
import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.quarator.sounds.rms.serialisation.displayable.UriDefinition

object SegmentMapper {

    fun toDisplayable(segmentDefinition: DisplayableDefinition.Segment): ContentItem {
        val segmentType = segmentDefinition.segmentType
        // The match is exact and case-sensitive, so "Music" or any other value falls through to
        // the standard branch.
        return if (segmentType == "music" || segmentType == "classical") {
            toMusicSegment(segmentDefinition)
        } else {
            toStandardSegment(segmentDefinition)
        }
    }

    /**
     * The result is the unrecognised kind, which keeps type, id and urn so callers can still tell
     * what the segment was.
     */
    private fun toStandardSegment(segmentDefinition: DisplayableDefinition.Segment): ContentItem.Unrecognised {
        return ContentItem.Unrecognised(
            type = segmentDefinition.type,
            id = segmentDefinition.id,
            urn = segmentDefinition.urn,
            primaryTitle = segmentDefinition.titles.primary,
            secondaryTitle = segmentDefinition.titles.secondary,
            tertiaryTitle = segmentDefinition.titles.tertiary,
            imageUrlTemplate = segmentDefinition.imageUrl?.let(::ImageUrlTemplate)
        )
    }

    /**
     * Type and urn are not carried over to a track, so its id alone identifies it.
     */
    private fun toMusicSegment(segmentDefinition: DisplayableDefinition.Segment): ContentItem.Track =
        ContentItem.Track(
            primaryTitle = segmentDefinition.titles.primary,
            secondaryTitle = segmentDefinition.titles.secondary,
            tertiaryTitle = segmentDefinition.titles.tertiary,
            imageUrlTemplate = segmentDefinition.imageUrl?.let(::ImageUrlTemplate),
            id = segmentDefinition.id,
            commercialServiceUrls = segmentDefinition.uris.mapNotNull { toCommercialUri(it) },
            trackOffset = segmentDefinition.offset?.let {
                // Start, end and nowPlaying are copied unchanged, and a segment without an offset
                // gives a null trackOffset.
                TrackOffset(
                    start = it.start,
                    end = it.end,
                    nowPlaying = it.nowPlaying
                )
            }

        )

    /**
     * Returns null for any other URI type so that mapNotNull drops it; when no URI matches, the
     * track gets an empty list.
     */
    private fun toCommercialUri(uri: UriDefinition): CommercialServiceUrl? {
        return if (uri.type == "commercial-music-service") {
            CommercialServiceUrl(
                label = uri.label,
                url = uri.uri
            )
        } else {
            null
        }
    }


}
