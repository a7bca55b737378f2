/*
 * A settings row made of a title, a description and a switch, inflated from a layout and filled
 * from XML attributes. A tap anywhere on the row flips the switch and then reports the new value
 * to checkedChangeListener itself. Setting isChecked in code changes the switch without calling
 * that listener.
 */
package com.quarator.sounds.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.quarator.sounds.R

class ItemWithSwitch @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        isFocusable = true
        // The inflated children are attached directly under this layout, which the findViewById
        // getters below rely on.
        LayoutInflater.from(context).inflate(R.layout.item_with_switch, this, true)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemWithSwitch, defStyleAttr, 0)
        val title = typedArray.getString(R.styleable.ItemWithSwitch_switchTitle)
        // A missing color attribute yields 0, which as an ARGB value is fully transparent text.
        val titleColor = typedArray.getColor(R.styleable.ItemWithSwitch_switchTitleColor, 0)
        val description = typedArray.getString(R.styleable.ItemWithSwitch_switchDescription)
        val descriptionColor = typedArray.getColor(R.styleable.ItemWithSwitch_switchDescriptionColor, 0)
        typedArray.recycle()

        switchTitle.text = title
        switchTitle.setTextColor(titleColor)
        switchDescription.text = description
        switchDescription.setTextColor(descriptionColor)

        setOnClickListener {
            handleToggleClick(this)
        }
    }

    /**
     * These getters look the child up on every access and have no backing field, so init can use
     * them even though they are declared later.
     */
    private val switchTitle: TextView
        get() = findViewById(R.id.switch_title)
    private val switchDescription: TextView
        get() = findViewById(R.id.switch_description)
    private val switchToggle: SwitchCompat
        get() = findViewById(R.id.switch_toggle)

    private fun handleToggleClick(itemWithSwitch: ItemWithSwitch) {
        val isChecked = !itemWithSwitch.isChecked
        itemWithSwitch.isChecked = isChecked

        itemWithSwitch.checkedChangeListener?.onCheckedChanged(itemWithSwitch.switchToggle, isChecked)
    }


    var isChecked: Boolean
        get() = switchToggle.isChecked
        set(value: Boolean) {
            switchToggle.isChecked = value
        }

    var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null


}
