/*
 * Pairs a display label with a link for one commercial entry.
 */
package app.episodedetail

data class CommercialLink(
    val label: String,
    val link: String,
)
