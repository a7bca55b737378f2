/*
 * Supplies the current playable on demand by mapping the metadata observer's current legacy
 * metadata into a ContentItem.Playable. It returns null when no metadata is current.
 */
package app.nowplaying3

import app.broadcast.ContentItem
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.playback2.PlayableProvider
import app.playback5.MetadataChangeObserver

class NowPlayingSourceImpl(
    private val metadataService: MetadataChangeObserver,
    private val legacyPlayableMetadataAdapter: PlayableMetadataMapper
) : PlayableProvider {

    private val callbacks =
        mutableMapOf<(ContentItem.Playable?) -> Unit, (event: MetadataChangeObserver.MetadataChangeEvent) -> Unit>()

    /**
     * Nothing is cached, so each call reflects the observer's state at that moment.
     */
    override fun getPlayable(): ContentItem.Playable? {
        return metadataService.currentMetadata?.let { legacyPlayableMetadataAdapter.toPlayableModel(it) }
    }

}
