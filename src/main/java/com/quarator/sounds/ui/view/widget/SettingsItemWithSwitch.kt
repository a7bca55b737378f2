/*
 * A settings row built on ConstraintLayout that inflates a title, a description and a switch, and
 * fills the two texts from the switchTitle and switchDescription XML attributes. Tapping anywhere
 * on the row flips the switch through isChecked and then notifies checkedChangeListener. isChecked
 * reads and writes the inner SwitchCompat directly.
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

class SettingsItemWithSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Only the row's click handler calls this; setting isChecked directly does not notify it.
     */
    var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    init {
        isFocusable = true

        // Attaches the inflated layout to this view, so the findViewById lookups below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.settings_item_with_switch, this, true)

        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.SettingsItemWithSwitch, defStyleAttr, 0)

        // Styleable indices: 1 is the title, 0 the description
        val title = attributes.getString(R.styleable.SettingsItemWithSwitch_switchTitle)
        val description = attributes.getString(R.styleable.SettingsItemWithSwitch_switchDescription)
        // The TypedArray is recycled only after both strings are read, and it must not be used
        // after this point.
        attributes.recycle()

        findViewById<TextView>(R.id.settingsItemWithSwitchTitle).text = title
        findViewById<TextView>(R.id.settingsItemWithSwitchDescription).text = description

        setOnClickListener {
            // For example, if the switch is off, a tap sets checked to true, turns the switch on,
            // and passes the switch view and true to the listener.
            val checked = !isChecked
            isChecked = checked
            checkedChangeListener?.onCheckedChanged(findViewById<SwitchCompat>(R.id.settingsItemWithSwitch), checked)
        }
    }

    var isChecked: Boolean
        get() = findViewById<SwitchCompat>(R.id.settingsItemWithSwitch).isChecked
        set(value) {
            findViewById<SwitchCompat>(R.id.settingsItemWithSwitch).isChecked = value
        }
}
