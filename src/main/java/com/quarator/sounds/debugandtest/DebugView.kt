/*
 * Finds its views once, from the given root, when it is constructed. Each setter then hands the
 * caller's callback to one control, and the menu setters pass straight through to DebugMenuView.
 */
package com.quarator.sounds.debugandtest

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import app.debugmenu.DebugMenuView
import app.ui.binding.ButtonPanelBinding
import com.quarator.sounds.R

/**
 * The debug screen: the debug menu's button panel, plus a dark mode status button and a switch.
 */
class DebugView(view: View) {

    private val menuView = DebugMenuView(ButtonPanelBinding.bind(view.findViewById<View>(R.id.debug_button_panel)))
    /**
     * These properties are typed non-null, so a missing id in the inflated layout ends
     * construction with an exception.
     */
    private val darkModeStatusButton: Button = view.findViewById(R.id.debug_dark_mode_status_button)

    val context: Context = view.context
    val toggleSwitch: SwitchCompat = view.findViewById(R.id.debug_toggle_switch)

    /**
     * The action the caller names here is the menu's clear-player-content button.
     */
    fun setOnActionClicked(onClick: () -> Unit) = menuView.setClearPlayerContentClickListener(onClick)

    fun setOnRatingsPromptClicked(onClick: () -> Unit) = menuView.setShowRatingsPromptClickListener(onClick)

    fun setOnDebugMessageClicked(onClick: () -> Unit) = menuView.setDebugRatingsPromptClickListener(onClick)

    fun setOnHighlightClicked(onClick: () -> Unit) = menuView.setShowHighlightClickListener(onClick)

    fun setOnStatusMessageClicked(onClick: () -> Unit) = menuView.setStatusMessageClickListener(onClick)

    fun setOnSnackBarMessageClicked(onClick: () -> Unit) = menuView.setShowSnackbarClickListener(onClick)

    fun setOnCrashClicked(onClick: () -> Unit) = menuView.setCrashAppClickListener(onClick)

    fun setOnInvalidateAccessTokenClicked(onClick: () -> Unit) = menuView.setInvalidateAuthClickListener(onClick)

    fun setOnDarkModeStatusClicked(onClick: () -> Unit) {
        // A view holds one click listener, so a second call replaces the first.
        darkModeStatusButton.setOnClickListener { onClick() }
    }

    fun setOnToggleChanged(onChanged: (Boolean) -> Unit) {
        // Also fires when code changes the public toggleSwitch, and passes on only the new checked
        // state.
        toggleSwitch.setOnCheckedChangeListener { _, checked -> onChanged(checked) }
    }
}
