package com.quarator.sounds.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.quarator.sounds.R

import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder

/**
 * Create the sign out button with the correct layout and accessibility content description and action.
 *
 */
class SignOutButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Must run first: attaching the inflated children to this layout lets the findViewById
        // lookups below find the title and label.
        LayoutInflater.from(context).inflate(R.layout.settings_sign_out, this, true)

        // Combine the title and label texts into a single content description.
        val contentDescription = resources.getString(
            R.string.settings_sign_out_description,
            findViewById<TextView>(R.id.sign_out_title).text,
            findViewById<TextView>(R.id.sign_out_label).text)

        // Set on the container so the combined text describes the whole button.
        this.contentDescription = contentDescription
        accessibilityDelegate = AccessibilityDelegateBuilder()
            .withActionLabel(resources.getString(R.string.settings_sign_out_action))
    }
}
