/*
 * Models what the brand page shows: a placeholder, a failure, or loaded content with title,
 * synopses, artwork template, subscription flag, episodes, play button and sort options.
 */
package app.brand

import app.ui.molecules.ImageUrlTemplate

sealed class BrandPageUiState {

    object Placeholder : BrandPageUiState()

    object Failure : BrandPageUiState()

    /**
     * Content is a plain class, not a data class, so it has no copy and equality is by identity,
     * not value. isVariantC defaults to false.
     */
    class Content(
        title: String,
        synopsis: String?,
        longestSynopsis: String?,
        metadataInfo: UIMetadataInfo,
        imageUrlTemplate: ImageUrlTemplate,
        isSubscribed: Boolean,
        episodes: List<UIEpisode>,
        brandPlayButtonUIState: BrandPlayButtonUIState?,
        isVariantC: Boolean = false,
        sortMenuOptions: List<Int>?,
    ) : BrandPageUiState() {
        val title: String = title
        val synopsis: String? = synopsis
        val longestSynopsis: String? = longestSynopsis
        val metadataInfo: UIMetadataInfo = metadataInfo
        val imageUrlTemplate: ImageUrlTemplate = imageUrlTemplate
        val isSubscribed: Boolean = isSubscribed
        val episodes: List<UIEpisode> = episodes
        val brandPlayButtonUIState: BrandPlayButtonUIState? = brandPlayButtonUIState
        val isVariantC: Boolean = isVariantC
        val sortMenuOptions: List<Int>? = sortMenuOptions
    }
}
