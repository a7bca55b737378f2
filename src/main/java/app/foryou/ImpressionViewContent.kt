/*
 * Draws a survey card section inside a box, scaling and fading it through a graphics layer driven
 * by the shared scale and alpha states. It sends the call-to-action URL, together with the
 * section's stats data, to the stats click handler.
 */
package app.foryou

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/** Renders the survey-card-based impression view. */
class ImpressionViewContent(
    private val section: app.cards.Section,
    private val scaleState: androidx.compose.runtime.State<Float>,
    private val alphaState: androidx.compose.runtime.State<Float>,
    private val horizontalPadding: androidx.compose.ui.unit.Dp,
    private val layoutType: WindowWidthSizeClass,
    private val onStatsClick: (app.stats.StatsData, String) -> Unit
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxScope) {
        // The cast throws ClassCastException for any other section type; LazyItemContent creates
        // this content only in its SurveyCardSection branch.
        val surveyData = (section as app.cards.SurveyCardSection).surveyCardComponentData

        app.errorui.SurveyCardComponent(
            surveyCardComponentData = surveyData,
            modifier = Modifier.graphicsLayer(
                remember(scaleState, alphaState) {
                    // Remembering the block keyed on both states reuses one instance across
                    // recompositions, and the layer reads the state values when it draws.
                    GraphicsLayerBlock(scaleState, alphaState)
                }
            ),
            padding = horizontalPadding,
            variant = layoutType,
            ctaClicked = UrlClickHandler(onStatsClick, section)
        )
    }

    /** Forwards URL clicks to the stats click handler. */
    private class UrlClickHandler(
        private val onUrlClick: (app.stats.StatsData, String) -> Unit,
        private val section: app.cards.Section
    ) : (String) -> Unit {
        override fun invoke(url: String) {
            onUrlClick(
                (section as app.cards.SurveyCardSection).surveyCardComponentData.statsData,
                url
            )
        }
    }
}
