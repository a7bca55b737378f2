/*
 * Holds the five values that setHighlight takes; imageUrlTemplate may be null.
 */
package app.highlight

import java.net.URL

data class ShowHighlightModel(
        val highlightId: String,
        val titleText: String,
        val bodyText: String,
        val actionText: String,
        val imageUrlTemplate: URL?)
