package app.episode.ui

/**
 * Indicates whether the MoreOptions button is visible.
 */
sealed class MoreOptionsButtonState {
    object HiddenMoreOptionsButton : MoreOptionsButtonState()
    /**
     * Only the visible state carries a navigation callback; the hidden object has none.
     */
    data class ShowMoreOptionsButton(val reportNavigationEvent: () -> Unit) : MoreOptionsButtonState()
}
