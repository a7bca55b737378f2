package app.foryou

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/** Renders a single card/rail/header item in the For You content list. */
class LazyItemContent(
    private val items: List<app.cards.Section>,
    private val scaleState: androidx.compose.runtime.State<Float>,
    private val alphaState: androidx.compose.runtime.State<Float>,
    private val horizontalPadding: androidx.compose.ui.unit.Dp,
    private val layoutType: Int,
    private val railLayout: Int,
    private val onStatsClick: (app.stats.StatsData, String) -> Unit,
    private val onItemClick: (String) -> Unit,
    private val isFirstItem: Boolean,
    private val headerScaleState: androidx.compose.runtime.State<Float>,
    private val headerAlphaState: androidx.compose.runtime.State<Float>,
    private val colorScheme: ForYouColorScheme,
    private val animState: androidx.compose.runtime.MutableState<AnimationState>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // index comes from the lazy list and must be within items; otherwise this throws
        // IndexOutOfBoundsException.
        val item = items[index]
        // Sections of any other type match no branch and render nothing.
        when (item) {
            is app.cards.RailSection -> {
                app.errorui.railComponent(
                    rail = item,
                    horizontalPadding = horizontalPadding,
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .graphicsLayer(
                            remember(scaleState, alphaState) {
                                // Keyed on the state objects, so the block is built once per state
                                // pair, not on every recomposition.
                                CardGraphicsLayer(scaleState, alphaState)
                            }
                        ),
                    layoutType = layoutType,
                    railLayout = railLayout,
                    onStatsClick = onStatsClick,
                    onCustomItemClick = onItemClick
                )
            }

            is app.cards.BillboardCardSection -> {
                billboard.content(
                    billboardData = item.billboard,
                    modifier = Modifier.graphicsLayer(
                        remember(scaleState, alphaState) {
                            // Same keying as the rail layer: rebuilt only when scaleState or
                            // alphaState is replaced.
                            BillboardGraphicsLayer(scaleState, alphaState)
                        }
                    ),
                    horizontalPadding = horizontalPadding,
                    layoutType = layoutType,
                    onStatsClick = onStatsClick,
                    onClick = onItemClick,
                    backgroundColor = item.backgroundColor,
                    textColor = item.textColor
                )
            }

            is app.cards.SurveyCardSection -> {
                // The same section goes to both the visibility callback and the content, which
                // casts it back to SurveyCardSection.
                app.errorui.ImpressionView(
                    onVisibilityChange = ItemClick(onItemClick, item),
                    content = ImpressionViewContent(
                        item, scaleState, alphaState, horizontalPadding, layoutType, onStatsClick
                    )
                )
            }

            is app.cards.HeaderComponentData -> {
                val isDarkTheme = colorScheme.isDarkTheme

                // Only the first item gets a fixed 16.dp top gap; later headers use
                // horizontalPadding there. isScrolling is passed as a function, so animState is
                // read on each call rather than once at composition.
                app.errorui.HeaderComponent(
                    headerData = item,
                    modifier = Modifier
                        .padding(top = if (isFirstItem) 16.dp else horizontalPadding)
                        .padding(horizontal = horizontalPadding)
                        .padding(
                            bottom = if (V.d_2.l(layoutType, V.d_2.d.d())) 8.dp else 16.dp
                        )
                        .graphicsLayer(
                            remember(headerScaleState, headerAlphaState) {
                                // Headers use their own scale and alpha states, independent of the
                                // card states above.
                                GraphicsLayerBlock(headerScaleState, headerAlphaState)
                            }
                        ),
                    isDarkTheme = isDarkTheme,
                    isScrolling = remember(animState) { AnimationNotCompleteCheck(animState) },
                    maxExpandedHeight = 720,
                    layoutType = layoutType
                )
            }
        }
    }
}
