/*
 * Renders a billboard's text block from BillboardComponentData: an optional kicker, headline and
 * description stacked top to bottom, then an attribution row with an optional source icon and
 * text. A BillboardTextContentStyle supplies the typography and the column's test tag, and one of
 * two theme-backed factories builds it, either compact-medium or expanded.
 */
package billboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.dp
import app.cards.BillboardComponentData
import app.errorui.iconFor
import app.theme.PamTheme

/**
 * Every text element, including the attribution, uses textColor, so one value recolours the whole
 * block.
 */
@Composable
public fun BillboardComponentData.BillboardTextContent(
    contentPadding: PaddingValues = PaddingValues(0.dp),
    textColor: Color = Color.White,
    style: BillboardTextContentStyle = compactMediumBillboardTextContentStyle()
) {
    Column(
        modifier = Modifier.padding(contentPadding).testTag(style.tag),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null field is skipped along with its trailing 16dp spacer, so a missing kicker leaves
        // no gap above the headline.
        kicker?.let {
            Text(
                modifier = Modifier.testTag("billboard_kicker"),
                text = it,
                color = textColor,
                style = style.kickerStyle
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
        headline?.let {
            Text(
                modifier = Modifier.testTag("billboard_headline"),
                text = it,
                color = textColor,
                style = style.headlineStyle
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
        description?.let {
            Text(
                modifier = Modifier.testTag("billboard_description"),
                text = it,
                color = textColor,
                style = style.descriptionStyle
            )
        }

        // This gap is always emitted, so with all three texts null the attribution still sits 24dp
        // below the top padding.
        Spacer(modifier = Modifier.height(24.dp))

        // The qualified this is the extension receiver, passed explicitly because the helper takes
        // the data as a plain parameter.
        BillboardAttribution(this@BillboardTextContent, textColor)
    }
}

/**
 * Places the icon and then the text with no space between them, and the row is composed even when
 * both are absent.
 */
@Composable
private fun BillboardAttribution(data: BillboardComponentData, textColor: Color) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is drawn only when a source exists and iconFor returns a non-zero resource, at
        // a fixed 18dp size.
        data.attributionSource?.let { source ->
            val imageRes = iconFor(source)
            // 0 means no image is known for this source
            if (imageRes != 0) {
                Image(
                    painter = painterResource(imageRes),
                    contentDescription = "image description",
                    modifier = Modifier.size(18.dp).testTag("billboard_attribution_image"),
                    contentScale = ContentScale.FillHeight
                )
            }
        }
        data.attributionText?.let {
            // Attribution text turns on includeFontPadding through PlatformTextStyle.
            Text(
                modifier = Modifier.testTag("billboard_attribution_text"),
                text = it,
                color = textColor,
                style = PamTheme.typography.attribution.copy(platformStyle = PlatformTextStyle(true))
            )
        }
    }
}

/**
 * Default style for BillboardTextContent, which reads PamTheme typography and so must run inside
 * composition.
 */
@Composable
public fun compactMediumBillboardTextContentStyle(): BillboardTextContentStyle {
    val typography = PamTheme.typography
    return BillboardTextContentStyle(
        kickerStyle = typography.compactMediumKicker,
        headlineStyle = typography.compactMediumHeadline,
        descriptionStyle = typography.compactMediumDescription,
        tag = "billboard_text_content_compact_medium"
    )
}

@Composable
public fun expandedBillboardTextContentStyle(): BillboardTextContentStyle {
    val typography = PamTheme.typography
    return BillboardTextContentStyle(
        kickerStyle = typography.expandedKicker,
        headlineStyle = typography.expandedHeadline,
        descriptionStyle = typography.expandedDescription,
        tag = "billboard_text_content_expanded"
    )
}
