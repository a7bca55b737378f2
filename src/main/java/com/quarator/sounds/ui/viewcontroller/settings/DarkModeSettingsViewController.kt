/*
 * Drives the dark mode settings screen: it shows the stored theme choice, stores each new choice
 * and triggers a UI recreate, and maps the toolbar home button to a dismiss.
 */
package com.quarator.sounds.ui.viewcontroller.settings

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.darkmode.DarkModeView
import app.darkmode.DarkModeViewModel
import app.theme2.ThemeMode
import app.flags.ui.DismissMessage
import com.quarator.sounds.ui.messagehandler.MessageMarshal

class DarkModeSettingsViewController(viewModel: DarkModeViewModel,
                                     view: DarkModeView,
                                     private val messageMarshal: MessageMarshal,
                                     toolbarCallback: (Toolbar) -> Unit,
                                     recreateUISystemCallback: () -> Unit,
                                     isRecreate: Boolean) {
    init {
        // On a recreate the toolbar callback is not passed to the view again.
        if (!isRecreate) {
            view.setToolbar(toolbarCallback)
        }
        view.setVisible(viewModel.isTablet())
        when (viewModel.getDarkModeSetting()) {
            ThemeMode.DARK -> view.selectDarkMode()
            ThemeMode.LIGHT -> view.selectLightMode()
            ThemeMode.USE_DEVICE_SETTINGS -> view.selectSystemMode()
            // With no stored setting, no option is selected.
            null -> { }
        }
        view.setDarkModeCallback {
            viewModel.updateDarkModeSetting(it)
            recreateUISystemCallback()
        }
    }

    fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the home press as handled; any other item returns false so it
            // can be handled elsewhere.
            android.R.id.home -> {
                messageMarshal.handle(DismissMessage)
                true
            }
            else -> false
        }
    }
}
