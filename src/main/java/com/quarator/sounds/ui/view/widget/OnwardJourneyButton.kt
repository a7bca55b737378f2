/*
 * A frame layout that inflates a button layout into itself and sets its text from the
 * onwardJourneyTitle XML attribute.
 */
package com.quarator.sounds.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.quarator.sounds.R

class OnwardJourneyButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val title: TextView
        get() = findViewById(R.id.text_view)

    init {
        LayoutInflater.from(context).inflate(R.layout.onward_journey_button, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OnwardJourneyButton, defStyleAttr, 0)
        val title = typedArray.getString(R.styleable.OnwardJourneyButton_onwardJourneyTitle)
        typedArray.recycle()

        // The local title shadows the view property, hence this.title. A missing attribute gives
        // null, which leaves the text empty.
        this.title.text = title
    }
}
