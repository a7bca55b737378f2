package app.episode.ui

import app.share2.ShareContentItem

/**
 * Indicates whether the ShareButton is visible and provides an [app.share2.ShareContentItem] to share.
 */
sealed class ShareUiState {

    /**
     * Every state supplies both callbacks, so callers can invoke them without checking visibility.
     */
    abstract val reportShareEvent: () -> Unit
    abstract val reportSharingOptionSelectedEvent: (String) -> Unit

    object HiddenShareButton : ShareUiState() {
        // No-op callbacks while the button is hidden
        override val reportShareEvent = {}
        /**
         * The explicit type is required: a bare {} would infer () -> Unit and fail to override.
         */
        override val reportSharingOptionSelectedEvent: (String) -> Unit = {}
    }

    data class ShowShareButtonEverywhere(
        val shareContentItem: ShareContentItem,
        override val reportShareEvent: () -> Unit,
        override val reportSharingOptionSelectedEvent: (String) -> Unit,
    ) : ShareUiState()

    /**
     * Same fields as ShowShareButtonEverywhere; only the subtype tells where the button appears.
     */
    data class ShowShareButtonMoreOptionsOnly(
        val shareContentItem: ShareContentItem,
        override val reportShareEvent: () -> Unit,
        override val reportSharingOptionSelectedEvent: (String) -> Unit,
    ) : ShareUiState()
}
