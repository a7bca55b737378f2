/*
 * Renders a billboard card for compact and medium widths: a padded box filled with the background
 * colour and an ambient backdrop holds a tappable, impression-tracked block of image and text,
 * followed by an optional carousel. The image fades into the background colour across its bottom
 * fifth, because a gradient drawn with DstIn in an offscreen layer masks it; when there is no
 * image, a 16dp spacer takes its place. Taps and impressions from the main block and from the
 * carousel go to the same callbacks the caller passes in.
 */
package billboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.stats.StatsData
import app.cards.BillboardComponentData
import app.errorui.ImpressionView

/**
 * leftRightPadding sets three things: the box's horizontal inset, which is applied before the
 * background, the inner column's bottom padding, and the horizontal padding of the text.
 */
@Composable
fun BillboardComponentData.BillboardCompactMedium(
    leftRightPadding: Dp,
    sectionTag: String,
    modifier: Modifier = Modifier,
    onCardTapped: (StatsData, String) -> Unit,
    onCardImpressed: (StatsData) -> Unit,
    backgroundColor: Color,
    textColor: Color,
) {
    // The lifecycle owner is read once and handed to ImpressionView along with the impression
    // callback.
    val lifecycleOwner = LocalLifecycleOwner.current
    Box(
        modifier = modifier
            .padding(horizontal = leftRightPadding)
            .background(backgroundColor),
    ) {
        // matchParentSize sizes the backdrop to the box after the column has been measured, so the
        // backdrop never makes the card larger.
        AmbientBackgroundCompat(Modifier.matchParentSize(), backgroundColor)
        Column(
            modifier = Modifier.padding(bottom = leftRightPadding),
        ) {
            // Tapping requires clickUrl to be non-null, because the !! inside onClick throws
            // otherwise.
            ImpressionView(
                modifier = Modifier
                    .clickable(
                        onClickLabel = clickLabel,
                        onClick = { onCardTapped(statsData, clickUrl!!) },
                    )
                    .clearAndSetSemantics {
                        // clearAndSetSemantics replaces the children's semantics, so accessibility
                        // treats the whole block as one heading labelled by kicker (empty when
                        // kicker is null), and tests find it by sectionTag.
                        heading()
                        testTag = sectionTag
                        contentDescription = kicker.orEmpty()
                    },
                onImpression = { onCardImpressed(statsData) },
                lifecycleOwner = lifecycleOwner,
            ) {
                Column {
                    VerticalGradientBillboardImage(backgroundColor = backgroundColor)
                    // The label makes the card data, not the Column's scope, the receiver of
                    // BillboardTextContent.
                    this@BillboardCompactMedium.BillboardTextContent(
                        contentPadding = PaddingValues(horizontal = leftRightPadding),
                        textColor = textColor,
                        style = compactMediumBillboardTextContentStyle(),
                    )
                }
            }

            // The spacer and the carousel appear only when carouselItems is non-null, and an empty
            // list still renders them; inside run, this is the list passed as cards.
            carouselItems?.run {
                Spacer(Modifier.height(24.dp))
                CarouselSection(
                    sectionId = statsData.sectionId,
                    title = carouselTitle,
                    cards = this,
                    horizontalPadding = leftRightPadding,
                    titleColor = textColor,
                    accentColor = backgroundColor,
                    onCardTapped = onCardTapped,
                    onCardImpressed = onCardImpressed,
                )
            }
        }
    }
}

/**
 * Shows the image with its bottom band faded into backgroundColor, or a 16dp spacer when imageUrl
 * is null.
 */
@Composable
private fun BillboardComponentData.VerticalGradientBillboardImage(backgroundColor: Color) {
    imageUrl?.run {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16 / 9f)
                // Offscreen layer so the gradient's blend mode only acts on the image
                .graphicsLayer {
                    compositingStrategy = CompositingStrategy.Offscreen
                }
                .padding(bottom = 8.dp)
                .drawWithContent {
                    // The image must be drawn first, because DstIn keeps those pixels only in
                    // proportion to the alpha of the gradient drawn over them.
                    drawContent()
                    drawRect(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                backgroundColor,
                                Color.Transparent,
                            ),
                            startY = size.height * 0.8f,
                        ),
                        topLeft = Offset(0f, size.height * 0.8f),
                        size = Size(size.width, size.height * 0.2f),
                        blendMode = BlendMode.DstIn,
                    )
                },
        ) {
            BillboardImage()
        }
    } ?: Spacer(Modifier.height(16.dp))
}
