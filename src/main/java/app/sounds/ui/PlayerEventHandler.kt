package app.sounds.ui

import app.highlight.ShowHighlightModel

/**
 * Passes every highlight straight to the fragment without any filtering.
 */
class PlayerEventHandler(private val fragment: TabNavigationFragment) : (ShowHighlightModel) -> Unit by {
    fragment.showParentDialog(it)
}
