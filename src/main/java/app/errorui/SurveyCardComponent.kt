/*
 * Renders a tappable survey promotion card in Compose. The first overload unpacks
 * SurveyCardComponentData, turns the window width class into a compact flag, adds horizontal
 * padding and binds the tap to the data's ctaLink. It then delegates to the second overload, which
 * draws the heading, body and call-to-action inside a bordered gradient panel. The compact flag
 * picks the text styles, the CTA's width and the CTA's test tag.
 */
package app.errorui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.PamColors
import app.theme.PamTheme
import app.cards.SurveyCardComponentData
import kotlin.collections.listOf

/**
 * Adapter overload for callers that hold a SurveyCardComponentData and a window size class; the
 * callback receives the link, not the CTA text.
 */
@Composable
fun SurveyCardComponent(
    surveyCardComponentData: SurveyCardComponentData,
    modifier: Modifier = Modifier,
    padding: Dp = 16.dp,
    variant: WindowWidthSizeClass = WindowWidthSizeClass.Compact,
    ctaClicked: (String) -> Unit,
) {
    // Only Compact counts as compact, so Medium and Expanded widths both get the expanded styles
    // and the content-width CTA.
    val isCompact = variant == WindowWidthSizeClass.Compact

    // The padding is chained after the caller's modifier, so it sits inside any size or background
    // the caller set; the default gives 16dp on each side.
    SurveyCardComponent(
        heading = surveyCardComponentData.heading,
        body = surveyCardComponentData.body,
        ctaText = surveyCardComponentData.ctaText,
        isCompact = isCompact,
        modifier = modifier
            .padding(horizontal = padding),
        ctaClicked = { ctaClicked(surveyCardComponentData.ctaLink) },
    )
}

/**
 * Drawing overload; tapping anywhere on the card calls ctaClicked with no argument, and color
 * tints all three texts.
 */
@Composable
fun SurveyCardComponent(
    heading: String,
    body: String,
    ctaText: String,
    isCompact: Boolean,
    modifier: Modifier = Modifier,
    color: Color = PamColors.paleWhite,
    ctaClicked: () -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = ctaClicked)
            // The whole card is announced as a single button.
            .clearAndSetSemantics {
                // For example, heading "Quick survey", body "Two minutes" and CTA "Start" are read
                // as "Quick survey, Two minutes, Start".
                contentDescription = "$heading, $body, $ctaText"
                role = Role.Button
                testTag = "surveyCard"
                // Marking the node as a heading lets screen-reader heading navigation stop on the
                // card.
                heading()
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // The background is drawn before the border and the 16dp padding, so the gradient fills
        // the area under the border and the padding is inside it.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(
                        brush =
                            Brush.verticalGradient(
                                listOf(
                                    PamColors.darkGrey,
                                    PamColors.nearBlack,
                                ),
                            ),
                    ).border(1.dp, PamColors.grey600)
                    .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The inner Column keeps the heading and body together, with 8dp between them, before
            // the larger 16dp gap to the CTA.
            Column {
                Text(
                    text = heading,
                    modifier = Modifier.testTag("surveyCard_Heading"),
                    color = color,
                    style =
                        if (isCompact) {
                            PamTheme.typography.headingCompact
                        } else {
                            PamTheme.typography.headingExpanded
                        },
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = body,
                    modifier = Modifier.testTag("surveyCard_BODY"),
                    color = color,
                    style =
                        if (isCompact) {
                            PamTheme.typography.bodyCompact
                        } else {
                            PamTheme.typography.bodyExpanded
                        },
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // A compact CTA stretches to the card width, and an expanded one shrinks to its text
            // plus 12dp. The translucent tint comes before the padding, so it also covers the
            // padded area.
            Box(
                modifier =
                    (if (isCompact) Modifier.fillMaxWidth() else Modifier.wrapContentWidth())
                        .testTag("surveyCard_CTA")
                        .background(PamColors.paleWhite.copy(alpha = 0.1f))
                        .padding(12.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = ctaText,
                    modifier = Modifier.testTag(if (isCompact) "surveyCard_CARD_COMPACT_BUTTON" else "surveyCard_CARD_EXPANDED_BUTTON"),
                    color = color,
                    style = PamTheme.typography.cta,
                )
            }
        }
    }
}
