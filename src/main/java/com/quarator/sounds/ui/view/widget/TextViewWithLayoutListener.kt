/*
 * A text view that calls each registered callback after every measure pass, so other code can
 * react once the measured size is known.
 */
package com.quarator.sounds.ui.view.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import android.util.AttributeSet

class TextViewWithLayoutListener @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private val listeners = mutableSetOf<LayoutListener>()
    interface LayoutListener: () -> Unit

    public fun addListener(listener: LayoutListener) = listeners.add(listener)
    public fun removeListener(listener: LayoutListener) = listeners.remove(listener)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Iterates over a copy, so a listener can add or remove listeners during the call without
        // breaking the iteration.
        listeners.toList().forEach {
            listener -> listener()
        }

    }

}
