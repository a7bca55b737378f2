/*
 * Draws a row of three letter blocks that animate in a staggered sequence and reports when the
 * last one has finished. Each Block holds one saveable progress value that is flipped from 0 to 1
 * once. BlockContent and DrawBlockLetter turn that value into several tweened states: the block
 * grows vertically, then slides down under a white wipe, while its letter grows, fades in and
 * slides along with it. The block image is drawn in an offscreen layer so that a slice of a shared
 * colour image and the wipe are blended onto its pixels only. The end callback comes either from
 * the left letter's finished listener or directly, when animation is off or progress was already
 * restored as complete.
 */
package wf

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.quarator.sounds.R

/**
 * Three animated letter blocks. [isTablet] scales the layout; [onAnimationEnd]
 * is called when the animation has finished, or straight away when [animate] is false.
 */
@Composable
fun BlocksComponent(
    alternateStyle: Boolean,
    modifier: Modifier = Modifier,
    isTablet: Boolean = false,
    animate: Boolean = true,
    onAnimationEnd: () -> Unit = {}
) {
    // Keyed on animate, so switching to false calls onAnimationEnd at once. With progress fixed at
    // 1 the letter animation starts at its target and its finish listener never fires.
    LaunchedEffect(animate) {
        if (!animate) {
            onAnimationEnd()
        }
    }

    drawBlocksLayout(alternateStyle, isTablet, modifier, animate, onAnimationEnd)
}

// Row of the three blocks, spaced and padded by the tablet scale.
@Composable
private fun drawBlocksLayout(
    alternateStyle: Boolean,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    animate: Boolean = true,
    onAnimationEnd: () -> Unit = {}
) {
    // Scale is 1 on phones and 8/7 on tablets, and it multiplies the padding, the spacers and
    // every block size below.
    val scale = scaleFor(isTablet)
    Row(
        modifier = modifier
            .wrapContentSize()
            .background(Color.Transparent)
            .padding(bottom = 8.dp * scale),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Delays are 160, 80 and 0 ms, so the right block starts first. The right wipe ends at
        // 0 + 300 + 720 = 1020 ms and the left wipe at 1180 ms. Only the left block gets
        // onAnimationEnd, as its letter ends last, at 1340 ms.
        Block(HorizontalAlignment.Left, alternateStyle, isTablet, animate, 160, onAnimationEnd)
        Spacer(modifier = Modifier.width(7.dp * scale))
        Block(HorizontalAlignment.Middle, alternateStyle, isTablet, animate, 80)
        Spacer(modifier = Modifier.width(7.dp * scale))
        Block(HorizontalAlignment.Right, alternateStyle, isTablet, animate, 0)
    }
}

@Composable
private fun BlockContent(
    position: HorizontalAlignment,
    alternateStyle: Boolean,
    isTablet: Boolean,
    startDelay: Int,
    progress: Float,
    onAnimationEnd: () -> Unit
) {
    val blockSize = 28.dp
    val wipeHeight = 8.dp
    // The letter duration grows with the delay, so the letter finishes at twice startDelay plus
    // 1020 ms: 1340 ms for the left block, 1180 ms for the middle and 1020 ms for the right.
    val letterDuration = startDelay + 1020

    val context = LocalContext.current
    // Density converts dp into raw pixels for the colour image offsets, which address bitmap
    // pixels directly.
    val density = context.resources.displayMetrics.density
    val filled = if (alternateStyle) R.drawable.block_alt else R.drawable.block
    // Left and Middle share the first-letter drawable, and only Right uses the last-letter one.
    val logo = when (position) {
        HorizontalAlignment.Left, HorizontalAlignment.Middle -> if (alternateStyle) R.drawable.first_letter_alt else R.drawable.first_letter
        HorizontalAlignment.Right -> if (alternateStyle) R.drawable.last_letter_alt else R.drawable.last_letter
    }
    val whiteWipe = if (alternateStyle) R.drawable.white_wipe_alt else R.drawable.white_wipe
    val scale = scaleFor(isTablet)

    BoxWithConstraints(
        modifier = Modifier
            .width(blockSize * scale)
            .height(36.dp * scale)
            .fillMaxWidth()
    ) {
        // Block and wipe move together: both start 300 ms after the block's delay, just as the
        // vertical grow ends, and last 720 ms; the block moves down by 8 dp times scale, about
        // 9.14 dp on a tablet.
        val blockTranslateY = animateDpAsState(
            targetValue = wipeHeight * scale * progress,
            animationSpec = tween(
                durationMillis = 720,
                delayMillis = startDelay + 300
            ),
            label = "blockTranslateY"
        )
        // Runs from 1 to 0 as progress goes to 1.
        val whiteWipeTranslationY = animateFloatAsState(
            targetValue = 1.0f - progress,
            animationSpec = tween(
                durationMillis = 720,
                delayMillis = startDelay + 300
            ),
            label = "whiteWipeTranslationY"
        )
        // Grows the block from zero to full height over 300 ms with an ease-in curve, so the slide
        // that starts at startDelay plus 300 follows directly.
        val blockScaleY = animateFloatAsState(
            targetValue = progress,
            animationSpec = tween(
                durationMillis = 300,
                delayMillis = startDelay,
                easing = CubicBezierEasing(0.75f, 0.0f, 1.0f, 1.0f)
            ),
            label = "blockScaleY"
        )

        // The colour bitmap is decoded once and kept; the wipe bitmap again when its style
        // changes. The !! throws if the drawable cannot be loaded.
        val colourImageBitmap = remember {
            ContextCompat.getDrawable(context, R.drawable.colour_image)!!.toBitmap().asImageBitmap()
        }
        val whiteWipeBitmap = remember(whiteWipe) {
            ContextCompat.getDrawable(context, whiteWipe)!!.toBitmap().asImageBitmap()
        }

        // The source offset in bitmap pixels picks which block-wide column of the shared colour
        // image this block shows. For a 300 px bitmap at density 3, Left starts at 0, Middle at
        // 150 minus 42 = 108 (centred, half a 28 dp block back) and Right at 300 minus 84 = 216.
        val colourImageOffset = when (position) {
            HorizontalAlignment.Left -> IntOffset(0, 0)
            HorizontalAlignment.Middle -> IntOffset(
                (colourImageBitmap.width / 2 - 14 * density).toInt(),
                0
            )
            HorizontalAlignment.Right -> IntOffset(
                (colourImageBitmap.width - 28 * density).toInt(),
                0
            )
        }

        // Block image with the colour image and the white wipe drawn over it.
        androidx.compose.foundation.Image(
            painter = painterResource(filled),
            contentDescription = null,
            modifier = Modifier
                .size(blockSize * scale)
                .graphicsLayer {
                    scaleY = blockScaleY.value
                    translationY = blockTranslateY.value.toPx()
                    // Offscreen compositing makes the SrcAtop overlays blend only with the block's
                    // own pixels, not with whatever is drawn behind the composable.
                    compositingStrategy = CompositingStrategy.Offscreen
                }
                .drawWithCache {
                    onDrawWithContent {
                        drawContent()
                        // The block content is drawn first, because both overlays use SrcAtop and
                        // only paint where the block is already opaque; the wipe comes last so it
                        // covers the colour.
                        drawColourImageAt(this, colourImageBitmap, colourImageOffset, scale)
                        drawWhiteWipeAt(this, whiteWipeBitmap, whiteWipeTranslationY, scale)
                    }
                }
        )

        // The letter is placed after the block in the same box, so it is drawn on top of it.
        DrawBlockLetter(
            letterDuration,
            startDelay,
            scale,
            logo,
            progress,
            onAnimationEnd
        )
    }
}

// Runs the block's progress from 0 to 1 once; without animation the block is shown finished.
@Composable
private fun Block(
    position: HorizontalAlignment,
    alternateStyle: Boolean = true,
    isTablet: Boolean = false,
    animate: Boolean = true,
    startDelay: Int = 0,
    onAnimationEnd: () -> Unit = {}
) {
    // With animation on, progress lives in saveable state, so a run that has finished stays at 1
    // after recreation instead of replaying.
    val progress = if (animate) {
        val progressState = rememberSaveable { mutableFloatStateOf(0f) }
        // The constant key runs this effect once when the block enters composition. A restored 1
        // means every tween starts at its target and the finished listener never fires, so the end
        // is reported here; otherwise setting 1 starts all the tweens.
        LaunchedEffect("") {
            if (progressState.floatValue == 1.0f) {
                onAnimationEnd()
            } else {
                progressState.floatValue = 1.0f
            }
        }
        // Reading floatValue here makes the block recompose with the new progress, which retargets
        // every animated state below.
        progressState.floatValue
    } else {
        1.0f
    }

    BlockContent(
        position = position,
        alternateStyle = alternateStyle,
        isTablet = isTablet,
        startDelay = startDelay,
        progress = progress,
        onAnimationEnd = onAnimationEnd
    )
}

@Composable
private fun DrawBlockLetter(
    durationMillis: Int,
    startDelay: Int,
    scale: Float,
    logoId: Int,
    progress: Float,
    onAnimationEnd: () -> Unit
) {
    // Scale runs from 1/7 at progress 0 to 1 at progress 1, so the 28 dp letter starts 4 dp across
    // and grows to full size.
    val colourScale = animateFloatAsState(
        targetValue = 0.14285715f + 0.85714287f * progress,
        animationSpec = tween(
            durationMillis = durationMillis,
            delayMillis = startDelay
        ),
        label = "letterScale",
        // The letter scale ends last, so its finish is what reports the end of the animation.
        finishedListener = { onAnimationEnd() }
    )
    // Uses the same distance, delay and duration as the block's slide, so the letter moves down
    // together with its block.
    val letterTranslateY = animateDpAsState(
        targetValue = 8.dp * scale * progress,
        animationSpec = tween(
            durationMillis = 720,
            delayMillis = startDelay + 300
        ),
        label = "letterTranslateY"
    )
    // Fades the letter in over startDelay plus 300 ms once its delay has passed: the left letter
    // is fully opaque at 620 ms and the right one at 300 ms.
    val colourAlpha = animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(
            durationMillis = startDelay + 300,
            delayMillis = startDelay,
            easing = CubicBezierEasing(0.75f, 0.0f, 1.0f, 1.0f)
        ),
        label = "letterAlpha"
    )

    // FillWidth fits the letter drawable to the block's width. The graphics layer then applies the
    // animated scale, slide and alpha without relayout.
    androidx.compose.foundation.Image(
        painter = painterResource(logoId),
        contentDescription = null,
        modifier = Modifier
            .size(28.dp * scale)
            .graphicsLayer {
                scaleX = colourScale.value
                scaleY = colourScale.value
                translationY = letterTranslateY.value.toPx()
                alpha = colourAlpha.value
            },
        contentScale = ContentScale.FillWidth
    )
}

// Draws a square cut of the colour image over the block's width and scaled height.
private fun drawColourImageAt(
    draw: ContentDrawScope,
    colourImage: ImageBitmap,
    srcOffset: IntOffset,
    scale: Float
) {
    // SrcAtop keeps the destination's alpha, so the colour image only shows where the block image
    // already has pixels.
    val compositingStrategy = BlendMode.SrcAtop
    // The source is a square as wide as the bitmap is tall, starting at the block's column offset.
    // It is stretched to the block's width and to its height times scale.
    val srcSize = IntSize(colourImage.height, colourImage.height)
    val dstSize = draw.run {
        IntSize(
            size.width.toInt(),
            (size.height * scale).toInt()
        )
    }
    draw.drawImage(
        image = colourImage,
        srcOffset = srcOffset,
        srcSize = srcSize,
        dstOffset = IntOffset(0, 0),
        dstSize = dstSize,
        alpha = 1.0f,
        blendMode = compositingStrategy
    )
}

// Draws the white wipe, moved up by its animated translation.
private fun drawWhiteWipeAt(
    draw: ContentDrawScope,
    whiteWipe: ImageBitmap,
    whiteWipeTranslationY: State<Float>,
    scale: Float
) {
    val compositingStrategy = BlendMode.SrcAtop
    // A 10 px-wide strip starting at (5, 5) is stretched across the whole block width, at the
    // bitmap's own height. The vertical offset is minus the translation times the bitmap height
    // times scale: at 1 the wipe sits a full scaled height above the block, and as the value falls
    // to 0 it slides down to the top edge.
    draw.drawImage(
        image = whiteWipe,
        srcOffset = IntOffset(5, 5),
        srcSize = IntSize(10, whiteWipe.height),
        dstOffset = IntOffset(
            0,
            -(whiteWipeTranslationY.value * whiteWipe.height * scale).toInt()
        ),
        dstSize = draw.run { IntSize(size.width.toInt(), whiteWipe.height) },
        blendMode = compositingStrategy
    )
}

// Tablets draw the blocks 8/7 larger.
private fun scaleFor(isTablet: Boolean): Float = if (isTablet) 1.1428572f else 1.0f
