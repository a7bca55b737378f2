/*
 * Describes a station by its id, an optional title and an image URL template.
 */
package app.broadcast

import app.media.ImageUrlTemplate

data class StationMetadata(
    val id: StationId,
    val title: String?,
    val imageUrlTemplate: ImageUrlTemplate,
)
