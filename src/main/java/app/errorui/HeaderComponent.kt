/*
 * Shows a greeting heading over an optional display name whose text is filled from a gradient
 * bitmap. HeaderComponent picks the typography and test tag by window width, then lays out the
 * greeting and, when displayName is not null, GradientText. A gradient offset state starts at
 * ASYNC_GRADIENT_OFFSET or DISPLAY_GRADIENT_OFFSET and is set to the latter after the first
 * composition, so animateFloatAsState eases the offset towards zero. GradientText turns that
 * offset into the start row of a band cut from the bitmap and paints the band only over the text's
 * own pixels.
 */
package app.errorui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import kotlin.math.abs
import app.cards.HeaderComponentData
import app.theme.PamTheme

@Composable
fun HeaderComponentData.HeaderComponent(
    modifier: Modifier = Modifier,
    isFromComposableOverlay: Boolean = true,
    shouldAnimateDisplayName: () -> Boolean = { true },
    animationDelayMillis: Int = 0,
    windowWidthSizeClass: WindowWidthSizeClass = WindowWidthSizeClass.Compact
) {
    // Compact widths get the compact styles; every other width class gets the large ones.
    val style = headerComposeStyleFor(windowWidthSizeClass)
    val greetingString = stringResource(greetingStringRes)

    // The initial value is computed once, so shouldAnimateDisplayName is read only on the first
    // composition and later changes to it are ignored.
    var gradientOffset by
        remember {
            mutableFloatStateOf(
                if (shouldAnimateDisplayName()) {
                    ASYNC_GRADIENT_OFFSET
                } else {
                    DISPLAY_GRADIENT_OFFSET
                }
            )
        }
    // With the start value 0.35 the offset moves from 0.35 to 0 over 720 ms after
    // animationDelayMillis; with the start value 0 it already equals the target and stays there.
    val animatedColorOffset by
        animateFloatAsState(
            targetValue = gradientOffset,
            animationSpec =
                tween(
                    durationMillis = 720,
                    delayMillis = animationDelayMillis,
                    easing = CubicBezierEasing(0f, 0f, 0.15f, 1f)
                ),
            label = "colour-offset-y"
        )

    // The key is a constant, so this runs once each time the header enters composition, and
    // changing the target is what starts the animation.
    LaunchedEffect("headerComponentColourAnim") { gradientOffset = DISPLAY_GRADIENT_OFFSET }

    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start,
        modifier =
            modifier
                .testTag(style.testTag)
                .fillMaxWidth()
                .wrapContentHeight()
                .clearAndSetSemantics {
                    // Child semantics are cleared, so accessibility services meet one heading that
                    // reads the greeting, then a comma, a space and the display name, or the
                    // greeting alone when displayName is null.
                    heading()
                    contentDescription =
                        buildString {
                            append(greetingString)
                            displayName?.also { name ->
                                append(", $name")
                            }
                        }
                }
    ) {
        Text(
            text = greetingString,
            modifier = Modifier.testTag("HEADER_COMPONENT_GREETING"),
            color = MaterialTheme.colorScheme.onSurface,
            style = style.greetingTextStyle
        )

        // abs keeps the bitmap row offset from going negative even if the eased value overshoots
        // below zero.
        displayName?.also { name ->
            GradientText(
                text = name,
                style = style.nameTextStyle,
                showGradient = isFromComposableOverlay,
                colourOffset = abs(animatedColorOffset)
            )
        }
    }
}

@Composable
private fun GradientText(
    text: String,
    style: TextStyle,
    showGradient: Boolean,
    colourOffset: Float
) {
    val context = LocalContext.current

    // showGradient is true when the header comes from the composable overlay, which selects the
    // overlay drawable.
    val iconRes = if (showGradient) {
        R.drawable.header_gradient_overlay
    } else {
        R.drawable.header_gradient
    }
    // Decoded again whenever the selected drawable changes with showGradient. The !! throws if the
    // drawable can't be loaded.
    val gradientLayer =
        remember(iconRes) {
            ContextCompat
                .getDrawable(context, iconRes)!!
                .toBitmap()
                .asImageBitmap()
        }

    Box {
        // Offscreen compositing renders the text into its own layer, so the SrcAtop blend below
        // mixes the gradient only with the glyphs and not with whatever is behind them.
        Text(
            text = text,
            modifier =
                Modifier
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .testTag("HEADER_COMPONENT_DISPLAY_NAME")
                    .drawWithCache {
                        onDrawWithContent {
                            // A band of the gradient bitmap, shifted down by the offset, is stretched over the text
                            val srcSize =
                                IntSize(
                                    width = gradientLayer.width,
                                    height = (gradientLayer.height * .14f).toInt()
                                )
                            // For a 1000-pixel-high bitmap the band is 140 rows tall; at offset
                            // 0.35 it starts at row 350, and at the end of the animation at row 0.
                            val srcOffset =
                                IntOffset(
                                    0,
                                    (gradientLayer.height * colourOffset).toInt()
                                )

                            // The text must be drawn first, because SrcAtop keeps the image only
                            // where destination pixels already exist.
                            drawContent()

                            // The band is stretched to the text's measured size, with the width
                            // and height truncated to whole pixels.
                            drawImage(
                                image = gradientLayer,
                                srcOffset = srcOffset,
                                srcSize = srcSize,
                                blendMode = BlendMode.SrcAtop,
                                dstSize = IntSize(size.width.toInt(), size.height.toInt())
                            )
                        }
                    },
            style = style
        )
    }
}

@Composable
private fun headerComposeStyleFor(windowWidthSizeClass: WindowWidthSizeClass): HeaderComponentStyle =
    if (windowWidthSizeClass == WindowWidthSizeClass.Compact) {
        HeaderComponentStyle(
            greetingTextStyle = PamTheme.typography.headerGreetingCompact,
            nameTextStyle = PamTheme.typography.headerNameCompact,
            testTag = "HEADER_COMPONENT_CONTAINER_COMPACT"
        )
    } else {
        HeaderComponentStyle(
            greetingTextStyle = PamTheme.typography.headerGreetingLarge,
            nameTextStyle = PamTheme.typography.headerNameLarge,
            testTag = "HEADER_COMPONENT_CONTAINER_LARGER"
        )
    }

/**
 * The start offset used when the display name is animated, as a fraction of the bitmap's height.
 */
private const val ASYNC_GRADIENT_OFFSET = 0.35f
private const val DISPLAY_GRADIENT_OFFSET = 0f
