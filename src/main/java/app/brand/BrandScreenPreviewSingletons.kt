/*
 * Holds composable lambdas as fields of one singleton object, so each lambda is built once, when
 * the object is first used, and the same instance comes back on every read. The two spacers have
 * LazyItemScope as receiver, so they can be passed straight in as lazy list item content. The
 * other fields render BrandView in fixed states for previews. Content previews share sampleBrand()
 * and sampleEpisodes(), vary mainly the play button's EpisodeAction, loading flag, label and
 * synopsis, and build sortMenuOptions by mapping every BrandFilterViewModel.SortOption, in
 * declaration order, to its label resource.
 */
package app.brand

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.container2.EpisodeAction
import app.container2.EpisodeIdentifier
import app.ui.molecules.ImageUrlTemplate

/**
 * Composable lambda singletons for the brand screen's list spacers and previews.
 */
object BrandScreenPreviewSingletons {

    /**
     * Spacer has no content of its own, so its 40dp top padding becomes its whole height, with
     * zero width. The result is a 40dp vertical gap between list items.
     */
    val spacerLambda40: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.padding(top = 40.dp))
    }

    /**
     * Same as spacerLambda40 but with a 16dp gap. Because the receiver is LazyItemScope, a list
     * can pass it directly, for example as item(content = spacerLambda16).
     */
    val spacerLambda16: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.padding(top = 16.dp))
    }

    /**
     * The ten trailing `{}` are positional callbacks that follow named arguments. Kotlin only
     * allows that while `isVariantC` and `brandUIState` stay the first two parameters of BrandView,
     * so reordering them breaks every preview here. The callbacks do nothing, so taps in the
     * preview have no effect.
     */
    val previewNextContent: @Composable () -> Unit = {
        BrandView(
            isVariantC = true,
            brandUIState = BrandPageUiState.Content(
                title = "Preview Title",
                synopsis = "Preview Synopsis",
                longestSynopsis = "LONG ONE",
                metadataInfo = sampleBrand(),
                imageUrlTemplate = ImageUrlTemplate(""),
                isSubscribed = false,
                episodes = sampleEpisodes(),
                brandPlayButtonUIState = BrandPlayButtonUIState(
                    id = EpisodeIdentifier("", ""),
                    episodeToBePlayedName = "Play",
                    showPlayIcon = true,
                    isEpisodeLoading = false,
                    state = EpisodeAction.NEXT
                ),
                sortMenuOptions = BrandFilterViewModel.SortOption.values().map { it.toLabelRes() }
            ),
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }

    /**
     * Compared with previewNextContent, this changes only the synopsis, which is three
     * concatenated strings rather than one short string, the button label and the action, now
     * EpisodeAction.CONTINUE. The loading flag stays false, so the button shows the continue state
     * and not the loading state.
     */
    val previewContinueContent: @Composable () -> Unit = {
        BrandView(
            isVariantC = true,
            brandUIState = BrandPageUiState.Content(
                title = "Preview Title",
                synopsis =
                    "Robin Vale travels from the streets of post-war " +
                        "Birmingham - following the rise and fall of one of " +
                        "Britain's richest. ",
                longestSynopsis = "LONG ONE",
                metadataInfo = sampleBrand(),
                imageUrlTemplate = ImageUrlTemplate(""),
                isSubscribed = false,
                episodes = sampleEpisodes(),
                brandPlayButtonUIState = BrandPlayButtonUIState(
                    id = EpisodeIdentifier("", ""),
                    episodeToBePlayedName = "Beef",
                    showPlayIcon = true,
                    isEpisodeLoading = false,
                    state = EpisodeAction.CONTINUE
                ),
                sortMenuOptions = BrandFilterViewModel.SortOption.values().map { it.toLabelRes() }
            ),
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }

    /**
     * The only preview with isEpisodeLoading set to true, paired with EpisodeAction.LOADING. Both
     * flags are set together, so this preview alone can't show which of them BrandView uses to
     * draw the loading button. The label "The Essay" still reaches the view alongside the loading
     * state.
     */
    val previewLoadingContent: @Composable () -> Unit = {
        BrandView(
            isVariantC = true,
            brandUIState = BrandPageUiState.Content(
                title = "Preview Title",
                synopsis =
                    "Robin Vale travels from the streets of post-war " +
                        "Birmingham  d kd csdomchest. ",
                longestSynopsis = "LONG ONE",
                metadataInfo = sampleBrand(),
                imageUrlTemplate = ImageUrlTemplate(""),
                isSubscribed = false,
                episodes = sampleEpisodes(),
                brandPlayButtonUIState = BrandPlayButtonUIState(
                    id = EpisodeIdentifier("", ""),
                    episodeToBePlayedName = "The Essay",
                    showPlayIcon = true,
                    isEpisodeLoading = true,
                    state = EpisodeAction.LOADING
                ),
                sortMenuOptions = BrandFilterViewModel.SortOption.values().map { it.toLabelRes() }
            ),
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }

    /**
     * BrandPageUiState.Placeholder is passed as an object with no fields, so this preview supplies
     * no title, episodes, image template or play button state. It shows only what BrandView draws
     * from the placeholder state and isVariantC.
     */
    val previewDefaultContent: @Composable () -> Unit = {
        BrandView(
            isVariantC = true,
            brandUIState = BrandPageUiState.Placeholder,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }

    /**
     * Like previewDefaultContent, but with BrandPageUiState.Failure. Because no data is passed,
     * the preview shows BrandView's failure branch under isVariantC = true.
     */
    val previewAltContent: @Composable () -> Unit = {
        BrandView(
            isVariantC = true,
            brandUIState = BrandPageUiState.Failure,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }

    /**
     * The only preview with `isVariantC = false`, covering the regular layout.
     */
    val previewFirstContent: @Composable () -> Unit = {
        BrandView(
            isVariantC = false,
            brandUIState = BrandPageUiState.Content(
                title = "Preview Title",
                synopsis =
                    "Robin Vale travels from the streets of post-war " +
                        "Birmingham - following the rise and fall of one of " +
                        "Britain's richest. ",
                longestSynopsis = "Long one",
                metadataInfo = sampleBrand(),
                imageUrlTemplate = ImageUrlTemplate(""),
                isSubscribed = false,
                episodes = sampleEpisodes(),
                brandPlayButtonUIState = BrandPlayButtonUIState(
                    id = EpisodeIdentifier("", ""),
                    episodeToBePlayedName = "The Essay",
                    showPlayIcon = true,
                    isEpisodeLoading = false,
                    state = EpisodeAction.FIRST
                ),
                sortMenuOptions = BrandFilterViewModel.SortOption.values().map { it.toLabelRes() }
            ),
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }
}
