package app.displayable

import app.broadcast.CommercialServiceUrl
import app.broadcast.ContentItem
import app.broadcast.TrackOffset2
import app.media.AbsoluteUrl
import app.media.ImageUrlTemplate
import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.quarator.sounds.rms.serialisation.displayable.UriDefinition

object SegmentMapper {

    /**
     * Only "music" and "classical" segments become tracks; any other type, including null, falls
     * back to Unrecognised.
     */
    fun toDisplayable(segmentDefinition: DisplayableDefinition.Segment): ContentItem {
        val segmentType = segmentDefinition.segmentType
        return if (segmentType == "music" || segmentType == "classical") {
            toMusicSegment(segmentDefinition)
        } else {
            toStandardSegment(segmentDefinition)
        }
    }

    /**
     * Non-music segments keep their type, id, urn, titles and image so they can still be shown
     * without track details.
     */
    private fun toStandardSegment(segmentDefinition: DisplayableDefinition.Segment): ContentItem.Unrecognised {
        return ContentItem.Unrecognised(
            type = segmentDefinition.type,
            id = segmentDefinition.id,
            urn = segmentDefinition.urn,
            primaryTitle = segmentDefinition.titles.primaryTitle,
            secondaryTitle = segmentDefinition.titles.secondaryTitle,
            tertiaryTitle = segmentDefinition.titles.tertiaryTitle,
            imageUrlTemplate = segmentDefinition.imageUrl?.let(::ImageUrlTemplate)
        )
    }

    /**
     * Only commercial-music-service URIs are kept, so a segment with no such links gets an empty
     * music list.
     */
    private fun toMusicSegment(segmentDefinition: DisplayableDefinition.Segment): ContentItem.Track =
        ContentItem.Track(
            primaryTitle = segmentDefinition.titles.primaryTitle,
            secondaryTitle = segmentDefinition.titles.secondaryTitle,
            tertiaryTitle = segmentDefinition.titles.tertiaryTitle,
            imageTemplateUrl = segmentDefinition.imageUrl?.let(::ImageUrlTemplate),
            segmentId = segmentDefinition.id,
            music = segmentDefinition.uris.mapNotNull { toCommercialUri(it) },
            offset = segmentDefinition.offset?.let {
                TrackOffset2(
                    start = it.start,
                    end = it.end,
                    nowPlaying = it.nowPlaying
                )
            }

        )

    /**
     * Returns null for every other URI type, so mapNotNull drops them.
     */
    private fun toCommercialUri(uri: UriDefinition): CommercialServiceUrl? {
        return if (uri.type == "commercial-music-service") {
            CommercialServiceUrl(
                label = uri.label,
                uri = AbsoluteUrl(uri.uri)
            )
        } else {
            null
        }
    }


}
