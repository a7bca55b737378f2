package com.quarator.sounds.ui.view.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.quarator.sounds.R

/**
 * A [LinearLayout] that will fade when tapped or held.
 */
class FadeOnPressedLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * On release alpha is forced back to 1.0f, so any alpha set elsewhere is lost after a press.
     */
    override fun setPressed(pressed: Boolean) {
        // Pressed opacity is read from a float dimen resource
        alpha = if (pressed) ResourcesCompat.getFloat(resources, R.dimen.pressed_alpha) else 1.0f
        super.setPressed(pressed)
    }
}
