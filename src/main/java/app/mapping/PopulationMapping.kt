/*
 * Wraps the media template's value in the playable module's ImageUrlTemplate type.
 */
package app.mapping

import app.media.ImageUrlTemplate
import app.playable.ImageUrlTemplate as PlayableImageUrlTemplate

fun ImageUrlTemplate.toPopulation(): PlayableImageUrlTemplate {
    return PlayableImageUrlTemplate(value)
}
