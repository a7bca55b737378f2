/*
 * Draws a base image and, after a delay, sweeps a horizontal band of an overlay bitmap across it,
 * blended only onto the base image's own pixels, then removes itself. Two animated offsets start
 * when a saveable flag flips, and their sum is the source offset the draw block reads each frame.
 * When the outgoing animation finishes, a saveable visibility flag turns off and the composable
 * draws nothing from then on.
 */
package app.errorui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.quarator.sounds.R

@Composable
fun AnimatedBackground(useDarkOverlay: Boolean, modifier: Modifier = Modifier, speedFactor: Int = 0) {
    val visible = rememberSaveable { mutableStateOf(true) }
    if (!visible.value) return

    BoxWithConstraints(modifier = modifier) {
        val iconRes =
            if (useDarkOverlay) R.drawable.error_ui_overlay_icon_dark
            else R.drawable.error_ui_overlay_icon_light
        val context = LocalContext.current
        val overlay =
            remember {
                // Decoded into a bitmap once and kept across recompositions; its pixel size sets
                // the source rectangle below.
                ContextCompat.getDrawable(context, iconRes)!!.toBitmap().asImageBitmap()
            }
        val overlayImageWidth = overlay.width
        val overlayImageHeight = overlay.height
        // Starts true so both targets are 0, and flipping it to false on first composition gives
        // the animations their real targets. Because it is saveable, after recreation both
        // animations begin at their final values, so the sweep does not replay.
        var startAnimation by rememberSaveable { mutableStateOf(true) }

        // Keyed on useDarkOverlay, so it runs on first composition and again whenever that value
        // changes, but it only ever sets false and so never restarts the sweep.
        LaunchedEffect(useDarkOverlay) {
            startAnimation = false
        }

        // Together with overlayOutOffset, the sum goes 0 → 0.4 → 0. It moves in over 2000 ms after
        // speedFactor ms, then out over 4000 ms after 2600 ms.
        val overlayInOffset: Float by animateFloatAsState(
            targetValue = if (startAnimation) 0f else .4f,
            animationSpec =
            tween(
                durationMillis = 2000,
                delayMillis = speedFactor,
                easing =
                CubicBezierEasing(
                    .63f,
                    .09f,
                    0f,
                    .85f,
                ),
            ),
            label = "overlay-in",
        )
        // With speedFactor 0, the sum reaches 0.4 at 2000 ms, holds until 2600 ms and returns to 0
        // at 6600 ms; a speedFactor above 600 makes the two moves overlap.
        val overlayOutOffset: Float by animateFloatAsState(
            targetValue = if (startAnimation) 0f else -.4f,
            animationSpec =
            tween(
                durationMillis = 4000,
                delayMillis = 2600,
                easing =
                CubicBezierEasing(
                    .15f,
                    .5f,
                    .5f,
                    1f,
                ),
            ),
            label = "overlay-out",
            // once the overlay has moved out, the whole component is hidden
            finishedListener = { visible.value = false },
        )

        Image(
            painter = painterResource(R.drawable.error_ui_base_icon),
            contentDescription = null,
            modifier = modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Offscreen compositing gives the image its own layer, so SrcAtop below blends
                    // against the base image only, not against whatever lies behind it.
                    compositingStrategy = CompositingStrategy.Offscreen
                }
                .drawWithCache {
                    onDrawWithContent {
                        // The band is the overlay's full width and 40% of its height.
                        val overlaySize =
                            IntSize(
                                overlayImageWidth,
                                height = (overlayImageHeight * .4f).toInt(),
                            )
                        // For a 1000 px tall overlay and a summed offset of 0.2, the band covers
                        // rows 200 to 599; at the 0.4 peak it covers rows 400 to 799.
                        val srcOffset =
                            IntOffset(
                                0,
                                y =
                                (
                                        (overlayImageHeight) * (overlayInOffset + overlayOutOffset)
                                        ).toInt(),
                            )
                        // Converts the box's dp constraints to pixels, so 300 dp at density 2
                        // gives 600 px, and the band is stretched over the whole box from its
                        // top-left corner.
                        val dstSize = IntSize((maxWidth.value * density).toInt(), (maxHeight.value * density).toInt())
                        val dstOffset = IntOffset(0, 0)

                        // draw the base image first, then blend the overlay over it
                        drawContent()

                        // draw overlay
                        drawImage(
                            overlay,
                            srcOffset = srcOffset,
                            srcSize = overlaySize,
                            dstOffset = dstOffset,
                            dstSize = dstSize,
                            blendMode = BlendMode.SrcAtop
                        )
                    }
                },
            contentScale = ContentScale.Fit,
        )
    }
}
