/*
 * Holds the resource IDs and values used to build titles and subtitles.
 */
package app.ui.pac

data class PacTitles(
    val titleTemplateResId: Int,
    val title: String,
    val subtitleTemplateResId: Int,
    val subtitlePlaceholderValues: List<String>,
)
