/*
 * A button that switches its label, content description, leading icon, background frame and text
 * colour between an add state and an added state. The strings and the add icon are read once from
 * styled XML attributes at construction. setAdded then applies one full set of these values on
 * each call.
 */
package com.quarator.sounds.ui.view.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatButton
import android.util.AttributeSet
import com.quarator.sounds.R

class AddButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0)
    : AppCompatButton(context, attrs, defStyleAttr) {
    private val addContentDescription: String
    private val removeContentDescription: String
    private val addLabel: String
    private val removeLabel: String
    private val addIconResId: Int

    init {
        // Default style attribute and default style resource are both 0, so values come only from
        // the XML attributes or the theme.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.AddButton, 0, 0)
        // A missing string becomes empty through orEmpty, so none of the four string fields is
        // ever null.
        addContentDescription = array.getString(R.styleable.AddButton_add_content_desc).orEmpty()
        removeContentDescription = array.getString(R.styleable.AddButton_remove_content_desc).orEmpty()
        addLabel = array.getString(R.styleable.AddButton_add_label).orEmpty()
        removeLabel = array.getString(R.styleable.AddButton_remove_label).orEmpty()
        // Falls back to ic_add when no add_icon is given. The added state ignores this field and
        // uses ic_tick.
        addIconResId = array.getResourceId(R.styleable.AddButton_add_icon, R.drawable.ic_add)
        // Returns the typed array for reuse, so it must not be read after this line.
        array.recycle()
    }

    /**
     * Every property is set on every call, so the button never shows a mix of the two states, and
     * repeated calls with the same value give the same result.
     */
    fun setAdded(added: Boolean) {
        val resources = getResources()

        val labelText: String?
        val contentDescription: String?
        val icon: Int
        val background: Int
        val textColor: Int
        if(added) {
            labelText = removeLabel
            contentDescription = removeContentDescription
            icon = R.drawable.ic_tick
            background = R.drawable.add_cta_button_frame_added
            textColor = resources.getColor(R.color.primary_text)
        } else {
            labelText = addLabel
            contentDescription = addContentDescription
            icon = addIconResId
            background = R.drawable.add_cta_button_frame_not_added
            textColor = resources.getColor(R.color.quinary_text)
        }
        text = labelText
        setTextColor(textColor);
        setBackgroundResource(background)
        setContentDescription(contentDescription)
        // The icon goes only in the left slot and is sized to its intrinsic bounds. The top, right
        // and bottom drawables are cleared.
        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(icon, null), null, null, null)
    }
}
