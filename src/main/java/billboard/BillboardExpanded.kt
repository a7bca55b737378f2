/*
 * Renders an expanded billboard card as one ConstraintLayout. Text fills the left half, an image
 * fills the right half, and an optional carousel sits underneath. The text block sets the height
 * of the top region. The image is pinned to the text's top at a fixed 405dp, so when a carousel is
 * present and the text is shorter it reaches down into the carousel area. An invisible overlay
 * drawn above the text and image takes taps and reports impressions. Both the overlay and the
 * carousel cards send their events to the same onCardTapped and onCardImpressed callbacks.
 */
package billboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.cards.BillboardComponentData
import app.errorui.ImpressionDimens
import app.errorui.ImpressionView
import app.stats.StatsData

@Composable
fun BillboardComponentData.BillboardExpanded(
    padding: Dp,
    backgroundColor: Color,
    contentColor: Color,
    onCardTapped: (StatsData, String) -> Unit,
    onCardImpressed: (StatsData) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With a carousel, the text's minimum height is this minus carouselOverlap (405 - 128 =
    // 277dp), so the 405dp image reaches up to 128dp below the text's bottom edge.
    val imageHeight = 405.dp
    // A null list and an empty list both count as having no carousel, and every carousel-dependent
    // branch below keys off this flag.
    val hasCarouselItems = !carouselItems.isNullOrEmpty()
    val carouselOverlap = 128.dp

    Box(
        modifier =
            modifier
                .padding(horizontal = padding)
                .background(color = backgroundColor),
    ) {
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // backgroundRef spans the whole layout, and overlayRef spans the full width above the
            // text and image.
            val (imageRef, textRef, overlayRef, carouselRef, backgroundRef) = createRefs()
            // A guideline at 50% of the width is the text's end edge and the image's start edge,
            // so each takes exactly half.
            val centerGuideline = createGuidelineFromStart(0.5f)
            if (hasCarouselItems) {
                // The chain stacks the carousel directly under the text, and the carousel's top
                // constraint below links to the text's bottom to match.
                createVerticalChain(textRef, carouselRef)
            } else {
                createVerticalChain(textRef)
            }

            // Declared first so the image, text and overlay draw on top of this full-size
            // background.
            AmbientBackgroundCompat(
                Modifier.constrainAs(backgroundRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
                backgroundColor,
            )

            Box(
                modifier =
                    Modifier.constrainAs(imageRef) {
                        // The text's top is linked to the parent's top, so this also pins the
                        // image to the top of the layout.
                        top.linkTo(textRef.top)
                        start.linkTo(centerGuideline)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                        // A fixed height, not fillToConstraints, lets the image extend past the
                        // text's bottom when the text is shorter.
                        height = Dimension.value(imageHeight)
                    },
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // With no URL the box stays empty, but the right half still keeps its 405dp.
                    imageUrl?.let {
                        Box(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .graphicsLayer {
                                        // Offscreen compositing makes the DstOut rectangles below
                                        // erase only this layer's own image pixels rather than
                                        // whatever is drawn behind the card.
                                        compositingStrategy = CompositingStrategy.Offscreen
                                    }.drawWithContent {
                                        // DstOut removes image alpha in proportion to the brush's
                                        // alpha, so only backgroundColor's alpha matters. If that
                                        // alpha is opaque, the image is fully cleared at x = 0 and
                                        // untouched from 20% of the width onward.
                                        drawContent()
                                        // Fade the leading edge of the image into the background
                                        drawRect(
                                            brush =
                                                Brush.horizontalGradient(
                                                    listOf(backgroundColor, Color.Transparent),
                                                    startX = 0f,
                                                    endX = size.width * 0.2f,
                                                ),
                                            topLeft = Offset(0f, 0f),
                                            size = Size(size.width * 0.2f, size.height),
                                            blendMode = BlendMode.DstOut,
                                        )
                                        // With a carousel below, also fade the bottom edge
                                        if (hasCarouselItems) {
                                            // The vertical gradient runs from the 80% line to the
                                            // bottom (324dp to 405dp at full height), so the image
                                            // fades out as it runs into the carousel.
                                            drawRect(
                                                brush =
                                                    Brush.verticalGradient(
                                                        listOf(Color.Transparent, backgroundColor),
                                                        startY = size.height * 0.8f,
                                                    ),
                                                topLeft = Offset(0f, size.height * 0.8f),
                                                size = Size(size.width, size.height * 0.2f),
                                                blendMode = BlendMode.DstOut,
                                            )
                                        }
                                    },
                        ) {
                            // The explicit receiver picks the outer BillboardComponentData over
                            // the BoxScope receiver that is in scope here.
                            this@BillboardExpanded.BillboardImage()
                        }
                    }
                }
            }

            // Uses the 277dp minimum with a carousel and 405dp without, so the text area is never
            // shorter than its overlap target.
            BoxWithConstraints(
                modifier =
                    Modifier
                        .heightIn(min = if (hasCarouselItems) imageHeight - carouselOverlap else imageHeight)
                        .constrainAs(textRef) {
                            top.linkTo(parent.top)
                            // Without a carousel, linking the bottom lets the text span the
                            // layout's full height; with one, the carousel's chain link sets the
                            // bottom instead.
                            if (!hasCarouselItems) {
                                bottom.linkTo(parent.bottom)
                            }
                            start.linkTo(parent.start)
                            end.linkTo(centerGuideline)
                            width = Dimension.fillToConstraints
                        },
            ) {
                // CenterStart centres the text vertically when its content is shorter than the
                // minimum height.
                Column(
                    modifier = Modifier.align(Alignment.CenterStart),
                ) {
                    // Insets the text from the start by 1.5 × padding to match the carousel's
                    // inset, for example 24dp start and 16dp top and bottom when padding is 16dp.
                    this@BillboardExpanded.BillboardTextContent(
                        PaddingValues(start = 1.5f * padding, top = padding, bottom = padding),
                        contentColor,
                        expandedBillboardTextContentStyle(),
                    )
                }
            }

            // Clickable overlay over the text area that also reports impressions
            ImpressionView(
                modifier =
                    Modifier
                        .clickable(onClickLabel = clickLabel) {
                            // The `!!` means clickUrl must be non-null whenever this card can be
                            // tapped, or the tap throws.
                            onCardTapped(statsData, clickUrl!!)
                        }.clearAndSetSemantics {
                            // clearAndSetSemantics gives the overlay only these properties, so
                            // accessibility services see one heading node with the card's
                            // description.
                            heading()
                            testTag = "billboard_container_expanded"
                            // The label is qualified because an unqualified contentDescription
                            // inside this block would refer to the semantics property being
                            // assigned.
                            contentDescription = this@BillboardExpanded.contentDescription
                        }.constrainAs(overlayRef) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            // With a carousel the overlay stops at the text's bottom, so it does
                            // not cover the carousel cards and they still get their own taps.
                            if (!hasCarouselItems) {
                                bottom.linkTo(parent.bottom)
                            } else {
                                bottom.linkTo(textRef.bottom)
                            }
                            // Both dimensions fill their constraints, so the overlay's size comes
                            // entirely from its links, and the empty content adds no size of its
                            // own.
                            height = Dimension.fillToConstraints
                            width = Dimension.fillToConstraints
                        },
                onImpression = {
                    onCardImpressed(statsData)
                },
            ) {}

            if (hasCarouselItems) {
                var carouselModifier: Modifier = Modifier
                // Only in preview or inspection mode is the carousel given a fixed 300dp height.
                if (LocalInspectionMode.current) {
                    carouselModifier = carouselModifier.height(300.dp)
                }
                Column(
                    modifier =
                        carouselModifier
                            .constrainAs(carouselRef) {
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                // Placing the carousel under the text's bottom, not the image's,
                                // is what lets the image overlap it.
                                top.linkTo(textRef.bottom)
                                // Padding is applied after constrainAs, so it adds bottom space
                                // inside the constrained area.
                                bottom.linkTo(parent.bottom)
                            }.padding(bottom = padding),
                ) {
                    // Lists of two or fewer items use the widest card width. The 1.5× padding
                    // matches the text's start inset.
                    carouselItems?.let { items ->
                        CarouselSection(
                            sectionId = statsData.sectionId,
                            title = carouselTitle,
                            cards = items,
                            horizontalPadding = padding * 1.5f,
                            titleColor = contentColor,
                            accentColor = backgroundColor,
                            itemWidth = if (items.size <= 2) ImpressionDimens.maxWidth else ImpressionDimens.minWidth,
                            onCardTapped = onCardTapped,
                            onCardImpressed = onCardImpressed,
                        )
                    }
                }
            }
        }
    }
}
