/*
 * Renders an optional heading and a horizontally scrolling row of promo cards, each wrapped so
 * that showing it reports an impression and tapping it reports the card's stats with the tapped
 * URL. The row records the tallest height it has measured into saveable state, and every card is
 * then given that height as its minimum, so cards line up once a measurement exists.
 */
package billboard

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.cards.PromoComponentData
import app.errorui.ImpressionDimens
import app.errorui.ImpressionView
import app.errorui.PromoComponent
import app.errorui.pxToDp
import app.stats.StatsData
import app.theme.PamTheme

/**
 * A horizontal scrolling carousel of promo cards within the billboard.
 */
@Composable
fun CarouselSection(
    sectionId: String,
    title: String?,
    cards: List<PromoComponentData>?,
    horizontalPadding: Dp,
    titleColor: Color,
    accentColor: Color,
    itemWidth: Dp = ImpressionDimens.minWidth,
    onCardTapped: (StatsData, String) -> Unit,
    onCardImpressed: (StatsData) -> Unit,
) {
    // A null list draws nothing, not even the title; an empty list still draws the title and an
    // empty row.
    if (cards == null) return

    // Title
    if (title != null) {
        Text(
            text = title,
            style = PamTheme.typography.titleStyle,
            color = titleColor,
            modifier = Modifier
                .padding(bottom = 16.dp)
                .padding(horizontal = horizontalPadding)
                .clearAndSetSemantics {
                    // Clearing semantics replaces the Text's own node, so the heading role, spoken
                    // text and test tag must all be set here.
                    heading()
                    contentDescription = title
                    testTag = "billboard_carousel_title"
                },
        )
    }

    // Carousel row
    BoxWithConstraints {
        // Tallest height measured so far, so every card can be stretched to match it
        var maxHeight by rememberSaveable(
            key = "${maxWidth}_${sectionId}_$itemWidth",
        ) { mutableIntStateOf(0) }

        // The state key combines available width, section id and item width, so a width change
        // restarts the tallest-height record from zero.
        LazyRow(
            contentPadding = PaddingValues(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier
                .testTag("billboard_carousel")
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    if (maxHeight < coordinates.size.height) {
                        // The value only ever grows under one key: after the row measures 300 px
                        // and later 280 px, it stays 300.
                        maxHeight = coordinates.size.height
                    }
                }
                .animateContentSize(),
        ) {
            // Card ids serve as LazyRow keys, which must be distinct, and the null content type
            // puts every card in one reuse pool.
            items(
                count = cards.size,
                key = { cards[it].id },
                contentType = { null },
            ) { index ->
                val card = cards[index]
                var itemModifier: Modifier = Modifier.width(itemWidth)
                // Zero means no measurement yet, so the first pass uses width alone and lets cards
                // take their natural height.
                if (maxHeight > 0) {
                    // The recorded height is in pixels from layout coordinates, so it goes through
                    // pxToDp before becoming a Dp minimum.
                    itemModifier = itemModifier.heightIn(min = pxToDp(maxHeight))
                }

                ImpressionView(
                    onImpression = { onCardImpressed(card.statsData) },
                ) {
                    // The background is the accent color at 30% alpha, media uses the fully opaque
                    // accent, and the title color also serves as the secondary colors.
                    card.PromoComponent(
                        modifier = itemModifier,
                        titleColor = titleColor,
                        secondaryColor = titleColor,
                        backgroundColor = accentColor.copy(alpha = 0.3f),
                        mediaPrimaryColor = accentColor.copy(alpha = 1f),
                        mediaSecondaryColor = titleColor,
                        onClick = { url ->
                            onCardTapped(card.statsData, url)
                        },
                    )
                }
            }
        }
    }
}
