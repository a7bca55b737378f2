/*
 * Draws a four-bar equalizer icon. While playing, each bar's height fraction comes from its own
 * Animatable, which animateBarHeight loops between 0.05 and 1 in coroutines started after
 * different delays. While paused, the bars are drawn at fixed fractions. EqualizerBar turns a
 * fraction into a Spacer that fills that share of the row's height. Switching state swaps
 * branches, so the animation state is dropped and restarts from 0.05 when playback resumes.
 */
package app.ui.molecules

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun Equalizer(
    color: Color = SoundsTheme.colors.equalizer,
    width: Int,
    height: Int,
    playingState: PlayingState
) {
    when (playingState) {
        PlayingState.PLAYING -> {
            // These are remembered only inside the PLAYING branch, and each starts at 0.05 to
            // match the first keyframe, so the motion begins without a jump.
            val animatedHeightFirstBar = remember { Animatable(0.05f) }
            val animatedHeightSecondBar = remember { Animatable(0.05f) }
            val animatedHeightThirdBar = remember { Animatable(0.05f) }
            val animatedHeightFourthBar = remember { Animatable(0.05f) }

            // Each bar starts after its own delay so the bars move out of step
            LaunchedEffect("EqualizerAnim") {
                // The constant key starts these coroutines once each time this branch is entered,
                // and they are cancelled when it leaves composition; each animateBarHeight call
                // stays suspended until then.
                launch {
                    delay(700)
                    animateBarHeight(animatedHeightFirstBar)
                }
                launch {
                    delay(200)
                    animateBarHeight(animatedHeightSecondBar)
                }
                launch {
                    delay(500)
                    animateBarHeight(animatedHeightThirdBar)
                }
                launch {
                    delay(50)
                    animateBarHeight(animatedHeightFourthBar)
                }
            }

            Row(
                modifier = Modifier
                    .height(height = height.dp)
                    .width(width = width.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Reading .value here recomposes the row on every animation frame.
                EqualizerBar(fraction = animatedHeightFirstBar.value, color, width)
                EqualizerBar(fraction = animatedHeightSecondBar.value, color, width)
                EqualizerBar(fraction = animatedHeightThirdBar.value, color, width)
                EqualizerBar(fraction = animatedHeightFourthBar.value, color, width)
            }
        }
        PlayingState.PAUSED -> {
            Row(
                modifier = Modifier
                    .height(height = height.dp)
                    .width(width = width.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                EqualizerBar(0.6f, color, width)
                EqualizerBar(0.4f, color, width)
                EqualizerBar(0.75f, color, width)
                EqualizerBar(0.3f, color, width)
            }
        }
    }
}

@Composable
fun EqualizerBar(fraction: Float, color: Color, width: Int) {
    // Each bar is width/6.5 dp wide with no gap, so the four bars cover about 62% of the row,
    // centred; for width 26 each bar is 4 dp and the bars span 16 dp.
    Spacer(
        Modifier
            .fillMaxHeight(fraction = fraction)
            .width(width = (width / 6.5).dp)
            .background(color = color)
    )
}

/**
 * Never returns normally, because the infinite repeat keeps it suspended until its coroutine is
 * cancelled.
 */
suspend fun animateBarHeight(height: Animatable<Float, AnimationVector1D>) {
    height.animateTo(
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // One pass rises slowly to 0.2 in the first 200 ms and then climbs most of the way
                // in the next 700 ms; Reverse plays it back down, so a full cycle takes 2000 ms.
                this.durationMillis = 1000
                0.05f at 0
                0.2f at 200
                0.9f at 900
                1f at 1000
            },
            repeatMode = RepeatMode.Reverse
        )
    )
}
