package app.animation

import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.Shader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.core.graphics.drawable.toBitmap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Paints text with an image that sweeps across it: at progress 0 the image sits just before the
 * text's start, at 1 just past its end. The image's edge pixels are stretched over the rest of the
 * text.
 */
class AnimatedTextBrush(private val image: ImageBitmap) {
    private val brushState = MutableStateFlow<Brush?>(null)

    /** Null until the first [setProgress]. */
    val brush: StateFlow<Brush?> = brushState

    fun setProgress(progress: Float) {
        brushState.value = SweepBrush(image, progress)
    }

    private data class SweepBrush(private val image: ImageBitmap, private val progress: Float) : ShaderBrush() {
        override fun createShader(size: Size): Shader {
            val shader = ImageShader(image, TileMode.Clamp, TileMode.Clamp)
            // The image is scaled to the text's height and slides over one image width before and
            // after the text.
            val scale = size.height / image.height
            val imageWidth = image.width * scale
            val offset = -imageWidth + progress * (size.width + imageWidth)
            shader.setLocalMatrix(
                android.graphics.Matrix().apply {
                    setScale(scale, scale)
                    postTranslate(offset, 0f)
                }
            )
            return shader
        }
    }

    companion object {
        /** The brush is kept across recompositions and made again when any argument changes. */
        @Composable
        fun rememberAnimatedTextBrush(text: String, textStyle: TextStyle, imageRes: Int): AnimatedTextBrush {
            val context = LocalContext.current
            return remember(text, textStyle, imageRes) {
                AnimatedTextBrush(AppCompatResources.getDrawable(context, imageRes)!!.toBitmap().asImageBitmap())
            }
        }
    }
}
