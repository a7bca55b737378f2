/*
 * Lays out a rail section as a heading over a horizontally scrolling row of promo cards, and
 * reports card impressions and taps through the caller's callbacks. The window size classes and
 * orientation go through isWideLayout to decide how many cards share the visible width, which sets
 * each card's width. The row records the largest height it has been measured at and feeds it back
 * as a minimum card height, so cards in a row end up equally tall. pxToDp turns that measured
 * pixel height into the Dp the height modifier needs.
 */
package app.errorui

import android.content.res.Configuration
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.cards.RailSection
import app.cards.PromoComponentData
import app.theme.PamTheme

/**
 * Shows the title of a rail section above a horizontally scrolling row of its cards.
 */
@Composable
fun RailComponent(
    railSection: RailSection,
    horizontalPadding: Dp,
    modifier: Modifier = Modifier,
    windowWidthSizeClass: WindowWidthSizeClass = WindowWidthSizeClass.Compact,
    windowHeightSizeClass: WindowHeightSizeClass = WindowHeightSizeClass.Compact,
    onCardTapped: (PromoComponentData, String) -> Unit,
    onCardImpressed: (PromoComponentData) -> Unit,
) {
    Column(
        modifier = modifier.testTag("RAIL_COMPONENT_CONTAINER"),
    ) {
        // Rail section title
        Text(
            text = railSection.title,
            modifier =
                Modifier.padding(horizontal = horizontalPadding).semantics {
                    // Marks the title as a heading so accessibility services can navigate by it.
                    heading()
                    testTag = "RAIL_COMPONENT_TITLE"
                },
            color = MaterialTheme.colorScheme.onSurface,
            style = PamTheme.typography.headingH6,
        )

        Spacer(Modifier.height(16.dp))
        val cardSpacing = 16.dp
        val wideLayout = isWideLayout(windowWidthSizeClass, windowHeightSizeClass)
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Number of cards sharing the visible width; 0 keeps the default card width
        val railComponentCount =
            if (wideLayout) {
                // An Expanded width in landscape fits four cards; any other wide layout, such as a
                // portrait tablet, fits three.
                if (windowWidthSizeClass == WindowWidthSizeClass.Expanded && isLandscape) 4 else 3
            } else {
                0
            }
        BoxWithConstraints {
            // Keying on maxWidth resets the height to 0 whenever the available width changes, so
            // stale heights from another width are dropped; rememberSaveable keeps it across
            // recreation.
            var rowHeightPx by rememberSaveable(key = maxWidth.value.toString()) { mutableIntStateOf(0) }
            // Example: maxWidth 900dp, padding 24dp, three cards gives (900 - 48 - 32) / 3 ≈
            // 273.3dp each.
            val cardWidth =
                if (railComponentCount == 0) {
                    ImpressionDimens.minWidth
                } else {
                    (
                        maxWidth -
                            horizontalPadding * 2 -
                            cardSpacing * (railComponentCount - 1)
                    ) /
                        railComponentCount
                }

            LazyRow(
                modifier =
                    Modifier.testTag("RAIL_COMPONENT_CARDS_ROW")
                        .fillMaxWidth()
                        .onGloballyPositioned {
                            // Remember the tallest row seen so all cards can share its height
                            if (rowHeightPx < it.size.height) {
                                // The height only ever grows for a given width, so a shorter later
                                // measurement cannot shrink cards that were already stretched.
                                rowHeightPx = it.size.height
                            }
                        }
                        .animateContentSize(),
                contentPadding = PaddingValues(start = horizontalPadding, end = horizontalPadding),
                horizontalArrangement = Arrangement.spacedBy(cardSpacing),
            ) {
                items(railSection.cards) { card ->
                    var cardModifier = Modifier.width(cardWidth)
                    // Before the first measurement the height is 0, and cards take their natural
                    // height.
                    if (rowHeightPx > 0) {
                        // A minimum height, not a fixed one, lets a taller card still grow, which
                        // then raises the recorded row height for every card.
                        cardModifier = cardModifier.heightIn(min = pxToDp(px = rowHeightPx))
                    }
                    // Each card is wrapped so that its impression callback receives the card
                    // itself.
                    ImpressionView(
                        onImpression = {
                            onCardImpressed(card)
                        },
                    ) {
                        // The card hands back a URL on click, and it is forwarded together with
                        // the card.
                        card.PromoComponent(modifier = cardModifier, onClick = { url ->
                            onCardTapped(card, url)
                        })
                    }
                }
            }
        }
    }
}

/**
 * Because && binds tighter than ||, this is true for an Expanded width with a non-Compact height,
 * or a non-Compact width with an Expanded height; Expanded width with Compact height gives false.
 */
fun isWideLayout(
    widthSizeClass: WindowWidthSizeClass,
    heightSizeClass: WindowHeightSizeClass,
): Boolean =
    widthSizeClass == WindowWidthSizeClass.Expanded && heightSizeClass != WindowHeightSizeClass.Compact ||
        widthSizeClass != WindowWidthSizeClass.Compact && heightSizeClass == WindowHeightSizeClass.Expanded

/**
 * Uses the current screen density, so 300px at density 2.0 becomes 150dp.
 */
@Composable
fun pxToDp(px: Int): Dp = LocalDensity.current.run { px.toDp() }
