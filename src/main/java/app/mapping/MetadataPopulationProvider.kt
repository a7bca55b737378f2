/*
 * Gives the current player item id by converting the held metadata's id to a PlayableId2, or null
 * when there is no metadata or no id.
 */
package app.mapping

import app.availability.MetadataHolder
import app.playable.PlayableId2
import app.playback9.PlayerItemIdSource

class MetadataPopulationProvider(private val metadataService: MetadataHolder) : PlayerItemIdSource {

    override fun getCurrentItemId(): PlayableId2? =
        metadataService.metadata?.id?.toDataPlayableId()

}
