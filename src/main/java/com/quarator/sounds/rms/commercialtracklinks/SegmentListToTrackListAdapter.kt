package com.quarator.sounds.rms.commercialtracklinks

import com.quarator.sounds.rms.displayable.ItemUri
import com.quarator.sounds.rms.displayable.SegmentDefinition
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.rms.tracks.TrackOffset
import java.net.URL

/**
 * Turns tracklist segments into tracks, in the order given. Positions count from 1, the primary
 * title is the artist and the secondary title the track name; the image URL stays a template.
 */
class SegmentListToTrackListAdapter {

    fun adapt(segments: List<SegmentDefinition>): List<Track> =
        segments.mapIndexed { index, segment ->
            Track(
                id = segment.id,
                position = index + 1,
                artistName = segment.titles.primary,
                trackName = segment.titles.secondary,
                imageUrl = segment.imageUrl?.let { URL(it) },
                commercialServiceUris = segment.uris.mapNotNull { toCommercialServiceUri(it) },
                offset = segment.offset?.let { TrackOffset(it.start, it.end, it.nowPlaying) }
            )
        }

    // Only commercial music service links are kept; other URI types are dropped.
    private fun toCommercialServiceUri(uri: ItemUri): CommercialServiceUri? =
        if (uri.type == "commercial-music-service") {
            CommercialServiceUri(uri.id, uri.label, uri.uri)
        } else {
            null
        }
}
