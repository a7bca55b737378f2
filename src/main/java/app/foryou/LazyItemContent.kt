/*
 * Composes one For You list entry by index, picking a component from the section's runtime type:
 * rail, billboard, survey card wrapped in an impression tracker, or header. Rails, billboards and
 * survey cards share one scale and alpha pair, while headers take their own pair, so the two can
 * animate apart. Taps and impressions are forwarded with the matching stats data to the caller's
 * handlers. The header's display-name animation stays active while animState is not AnimComplete.
 */
package app.foryou

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import app.errorui.HeaderComponent
import billboard.BillboardComponent

/** Renders a single card/rail/header item in the For You content list. */
class LazyItemContent(
    private val items: List<app.cards.Section>,
    private val scaleState: androidx.compose.runtime.State<Float>,
    private val alphaState: androidx.compose.runtime.State<Float>,
    private val horizontalPadding: androidx.compose.ui.unit.Dp,
    private val layoutType: WindowWidthSizeClass,
    private val railLayout: WindowHeightSizeClass,
    private val onStatsClick: (app.stats.StatsData, String) -> Unit,
    private val onStatsImpression: (app.stats.StatsData) -> Unit,
    private val isFirstItem: Boolean,
    private val headerScaleState: androidx.compose.runtime.State<Float>,
    private val headerAlphaState: androidx.compose.runtime.State<Float>,
    private val colorScheme: ForYouColorScheme,
    private val animState: androidx.compose.runtime.MutableState<AnimationState>
) : @Composable (LazyItemScope, Int) -> Unit {

    /**
     * The lazy list calls this for each position; index must lie within items, or the list lookup
     * throws IndexOutOfBoundsException.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        // Used as a statement with no else branch, so any other Section subtype composes nothing
        // at this index.
        when (item) {
            is app.cards.RailSection -> {
                // Each rail card's tap and impression lambdas extract that card's statsData before
                // calling the handlers; the graphics layer follows the 8.dp bottom padding, so it
                // transforms only the area inside that padding.
                app.errorui.RailComponent(
                    railSection = item,
                    horizontalPadding = horizontalPadding,
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .graphicsLayer(
                            remember(scaleState, alphaState) {
                                // Each branch has its own remember call, keyed on the shared card
                                // states, so every branch keeps its own block instance.
                                GraphicsLayerBlock(scaleState, alphaState)
                            }
                        ),
                    windowWidthSizeClass = layoutType,
                    windowHeightSizeClass = railLayout,
                    onCardTapped = { card, url -> onStatsClick(card.statsData, url) },
                    onCardImpressed = { card -> onStatsImpression(card.statsData) }
                )
            }

            is app.cards.BillboardCardSection -> {
                // BillboardComponent is called as an extension on the section's billboard; the
                // handlers go in unchanged, and its colors arrive as strings taken from the
                // section.
                item.billboard.BillboardComponent(
                    modifier = Modifier.graphicsLayer(
                        remember(scaleState, alphaState) {
                            GraphicsLayerBlock(scaleState, alphaState)
                        }
                    ),
                    leftRightPadding = horizontalPadding,
                    cardSize = layoutType,
                    onCardTapped = onStatsClick,
                    onCardImpressed = onStatsImpression,
                    backgroundColorString = item.backgroundColor,
                    textColorString = item.textColor
                )
            }

            is app.cards.SurveyCardSection -> {
                // The content gets the section and casts it back to SurveyCardSection.
                app.errorui.ImpressionView(
                    onImpression = { onStatsImpression(item.surveyCardComponentData.statsData) },
                    content = ImpressionViewContent(
                        item, scaleState, alphaState, horizontalPadding, layoutType, onStatsClick
                    )
                )
            }

            is app.cards.HeaderComponentData -> {
                // Only the first item gets a fixed 16.dp top gap; later headers use
                // horizontalPadding there. shouldAnimateDisplayName is passed as a function, so
                // animState is read on each call rather than once at composition.
                item.HeaderComponent(
                    modifier = Modifier
                        .padding(top = if (isFirstItem) 16.dp else horizontalPadding)
                        .padding(horizontal = horizontalPadding)
                        .padding(
                            bottom = if (layoutType == WindowWidthSizeClass.Compact) 8.dp else 16.dp
                        )
                        .graphicsLayer(
                            remember(headerScaleState, headerAlphaState) {
                                // Keyed on the header states, so passing a different pair of
                                // states creates a new layer block, while the same pair keeps the
                                // existing one.
                                GraphicsLayerBlock(headerScaleState, headerAlphaState)
                            }
                        ),
                    shouldAnimateDisplayName = remember(animState) { AnimationNotCompleteCheck(animState) },
                    windowWidthSizeClass = layoutType
                )
            }
        }
    }
}
