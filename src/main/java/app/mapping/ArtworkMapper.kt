package app.mapping

import app.broadcast.MediaIdentifier2
import app.container2.EpisodeIdentifier
import app.media.ImageUrlTemplate
import app.ui.molecules.ImageUrlTemplate as UiImageUrlTemplate

/**
 * Maps content API ids and image templates to the ones the episode cells use.
 */
object ArtworkMapper {
    fun identifierOf(id: MediaIdentifier2): EpisodeIdentifier = EpisodeIdentifier(id.pid.value, id.vpid.value)

    fun imageOf(template: ImageUrlTemplate): UiImageUrlTemplate = UiImageUrlTemplate(template.value)
}
