/*
 * Moves a highlight's fields between a ShowHighlightModel and a Bundle, so a fragment can carry
 * them in its arguments and later hand them to a HighlightViewModel. Both methods use the same
 * private keys, so a key changed in one place must change in both.
 */
package app.highlight

import android.os.Bundle
import java.net.URL

object HighlightArguments {
    private const val ARG_HIGHLIGHT_ID = "highlight-id-string"
    private const val ARG_HIGHLIGHT_TITLE = "highlight-title-text"
    private const val ARG_HIGHLIGHT_BODY = "highlight-body-text"
    private const val ARG_HIGHLIGHT_ACTION_TEXT = "highlight-action-text"
    private const val ARG_HIGHLIGHT_IMAGE_TEMPLATE = "highlight-image-url-template"

    fun putArguments(bundle: Bundle, message: ShowHighlightModel) {
        with(bundle) {
            putString(ARG_HIGHLIGHT_ID, message.highlightId)
            putString(ARG_HIGHLIGHT_TITLE, message.titleText)
            putString(ARG_HIGHLIGHT_BODY, message.bodyText)
            putString(ARG_HIGHLIGHT_ACTION_TEXT, message.actionText)
            // The image URL template goes in as a Serializable because Bundle has no URL type, and
            // restoreArguments reads it back under the same key.
            putSerializable(ARG_HIGHLIGHT_IMAGE_TEMPLATE, message.imageUrlTemplate)
        }
    }

    fun restoreArguments(viewModel: HighlightViewModel, arguments: Bundle) {
        with(arguments) {
            // All four strings are required: a missing or null value throws
            // IllegalArgumentException before the view model is touched.
            val highlightId = arguments.getString(ARG_HIGHLIGHT_ID) ?: throw IllegalArgumentException("Highlight arguments must contain highlight id string")
            val title = arguments.getString(ARG_HIGHLIGHT_TITLE) ?: throw IllegalArgumentException("Highlight arguments must contain title text")
            val body = arguments.getString(ARG_HIGHLIGHT_BODY) ?: throw IllegalArgumentException("Highlight arguments must contain body text")
            val actionText = arguments.getString(ARG_HIGHLIGHT_ACTION_TEXT) ?: throw IllegalArgumentException("Highlight arguments must contain action text")
            // The image is optional: the safe cast gives null when the key is absent or holds
            // something other than a URL.
            val imageThumnail = arguments.getSerializable(ARG_HIGHLIGHT_IMAGE_TEMPLATE) as? URL

            viewModel.setHighlight(
                highlightId = highlightId,
                titleText = title,
                bodyText = body,
                actionText = actionText,
                imageUrlTemplate = imageThumnail)
        }
    }
}
