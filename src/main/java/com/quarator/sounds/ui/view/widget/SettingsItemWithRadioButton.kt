package com.quarator.sounds.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.quarator.sounds.R

/**
 * A settings row with a title, a description and a radio button. The row's owner sets the checked
 * state and listens for clicks on the row.
 */
class SettingsItemWithRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        isFocusable = true

        LayoutInflater.from(context).inflate(R.layout.settings_item_with_radio_button, this, true)

        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.SettingsItemWithRadioButton, defStyleAttr, 0)

        // Styleable indices: 1 is the title, 0 the description
        val title = attributes.getString(R.styleable.SettingsItemWithRadioButton_switchTitle)
        val description = attributes.getString(R.styleable.SettingsItemWithRadioButton_switchDescription)
        attributes.recycle()

        findViewById<TextView>(R.id.settingsItemWithRadioButtonTitle).text = title
        findViewById<TextView>(R.id.settingsItemWithRadioButtonDescription).text = description
    }

    /**
     * The state lives only in the radio button, and this class keeps no copy.
     */
    var isChecked: Boolean
        get() = findViewById<AppCompatRadioButton>(R.id.radioButton).isChecked
        set(value) {
            findViewById<AppCompatRadioButton>(R.id.radioButton).isChecked = value
        }

    fun setCheckedChangeListener(listener: (CompoundButton, Boolean) -> Unit) {
        findViewById<AppCompatRadioButton>(R.id.radioButton).setOnCheckedChangeListener(listener)
    }
}
