/*
 * Forwards each highlight model to the fragment's parent dialog display.
 */
package app.sounds.ui

import app.highlight.ShowHighlightModel

class ShowHighlightHandler(private val fragment: TabNavigationFragment) : (ShowHighlightModel) -> Unit by {
    fragment.showParentDialog(it)
}
