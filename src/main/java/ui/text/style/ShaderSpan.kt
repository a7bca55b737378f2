/*
 * Paints spanned text with a Compose shader brush at a given alpha. The size stored through color
 * is Compose state, and the shader is derived from it, so a new shader is built only when the size
 * changes. Until a non-empty size is set, updateDrawState leaves the paint with a null shader.
 */
package ui.text.style

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ShaderBrush
import app.text.applyAlpha

internal class ShaderSpan(
    val shaderBrush: ShaderBrush,
    private val alpha: Float
) : CharacterStyle(), UpdateAppearance {

    private val colorState = mutableStateOf(Size.Unspecified)

    var color: Size
        get() = colorState.value
        set(value) {
            colorState.value = value
        }

    @Suppress("Detekt.ComplexCondition")
    private val shaderState = derivedStateOf {
        // An unspecified size, or one with zero width or height, cannot produce a shader, so the
        // result is null.
        if (color == Size.Unspecified || color.isEmpty()) {
            null
        } else {
            shaderBrush.createShader(color)
        }
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // Alpha is applied before the shader is set, on every draw.
        textPaint.applyAlpha(alpha)
        textPaint.shader = shaderState.value
    }
}
