package com.quarator.sounds.ui.view.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * Text view which removes the space below the baseline from the normal height measurement of a TextView.
 * The text baseline therefore sits at the bottom of the text view.
 */
class TextViewWithNoDescenders @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With a measured height of 40 and a baseline at 32, the descender is 8 and the new height
        // is 32. The width is unchanged.
        val descenderHeight = measuredHeight - baseline
        setMeasuredDimension(measuredWidth, measuredHeight - descenderHeight)
    }
}
