/*
 * Picks a billboard layout from the window width class and turns the optional colour strings into
 * colours. Expanded goes to BillboardExpanded; every other class goes to BillboardCompactMedium,
 * along with a section test tag derived from the class.
 */
package billboard

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.cards.BillboardComponentData
import app.stats.StatsData

@Composable
fun BillboardComponentData.BillboardComponent(
    modifier: Modifier = Modifier,
    leftRightPadding: Dp = 16.dp,
    cardSize: WindowWidthSizeClass = WindowWidthSizeClass.Compact,
    onCardTapped: (StatsData, String) -> Unit,
    onCardImpressed: (StatsData) -> Unit,
    backgroundColorString: String? = null,
    textColorString: String? = null,
) {
    // If a string is null or can't be parsed, the background falls back to the theme's background
    // colour and the text falls back to white.
    val backgroundColor = toColorOrDefault(backgroundColorString, MaterialTheme.colorScheme.background)
    val textColor = toColorOrDefault(textColorString, Color.White)
    // Only Compact and Medium get a tag. Expanded is routed elsewhere, so the empty tag reaches
    // BillboardCompactMedium only for a class that is none of these three.
    val compactSmallTag = when (cardSize) {
        WindowWidthSizeClass.Compact -> "billboard_container_compact"
        WindowWidthSizeClass.Medium -> "billboard_container_medium"
        else -> ""
    }
    return if (cardSize == WindowWidthSizeClass.Expanded) {
        BillboardExpanded(
            modifier = modifier,
            padding = leftRightPadding,
            backgroundColor = backgroundColor,
            contentColor = textColor,
            onCardTapped = onCardTapped,
            onCardImpressed = onCardImpressed,
        )
    } else {
        BillboardCompactMedium(
            leftRightPadding = leftRightPadding,
            sectionTag = compactSmallTag,
            modifier = modifier,
            onCardTapped = onCardTapped,
            onCardImpressed = onCardImpressed,
            backgroundColor = backgroundColor,
            textColor = textColor,
        )
    }
}

/**
 * Parses an Android colour string such as "#FF0000" or "#80FF0000" into a Compose Color. A null
 * string skips parsing, and both caught exceptions become null, so the elvis returns
 * fallbackColor; for example, "#GGGGGG" yields the fallback.
 */
fun toColorOrDefault(colorString: String?, fallbackColor: Color): Color =
    colorString?.let {
        try {
            Color(android.graphics.Color.parseColor(it))
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: StringIndexOutOfBoundsException) {
            null
        }
    } ?: fallbackColor
