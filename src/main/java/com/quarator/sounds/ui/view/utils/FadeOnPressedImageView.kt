/*
 * Dims the image to a resource-defined opacity while it is pressed and returns it to full opacity
 * on release.
 */
package com.quarator.sounds.ui.view.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.quarator.sounds.R

class FadeOnPressedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun setPressed(pressed: Boolean) {
        // Pressed opacity is read from a float dimen resource
        alpha = if (pressed) ResourcesCompat.getFloat(resources, R.dimen.pressed_alpha) else 1.0f
        // Alpha is changed before the base class records the new pressed state and refreshes its
        // drawable state.
        super.setPressed(pressed)
    }
}
