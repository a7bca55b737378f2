/*
 * Pairs a visible label with the link string passed on click.
 */
package moreoptions

data class TrackMoreOptionsCommercialLinksUiState(val label: String, val link: String)
