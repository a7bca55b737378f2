/*
 * Groups a station's id, optional title and image URL template.
 */
package app.playable

data class StationMetadata(
    val id: String,
    val title: String?,
    val imageUrlTemplate: ImageUrlTemplate
)
