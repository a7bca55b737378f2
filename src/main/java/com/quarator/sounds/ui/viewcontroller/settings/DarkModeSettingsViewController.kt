package com.quarator.sounds.ui.viewcontroller.settings

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.quarator.sounds.prefsandsettings.darkmode.DarkModeSetting
import app.flags.ui.DismissMessage
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.settings.DarkModeSettingsView
import com.quarator.sounds.ui.viewmodel.darkmode.DarkModeSettingsViewModel

class DarkModeSettingsViewController(viewModel: DarkModeSettingsViewModel,
                                     view: DarkModeSettingsView,
                                     private val messageMarshal: MessageMarshal,
                                     toolbarCallback: (Toolbar) -> Unit,
                                     recreateUISystemCallback: () -> Unit,
                                     isRecreate: Boolean) {
    init {
        // The toolbar is attached only on first creation, not when the controller is rebuilt after
        // a recreate.
        if (!isRecreate) {
            view.setToolbar(toolbarCallback)
        }
        view.showOptions(viewModel.getOptions())
        when (viewModel.setting) {
            DarkModeSetting.DARK -> view.showDark()
            DarkModeSetting.LIGHT -> view.showLight()
            DarkModeSetting.USE_DEVICE_SETTINGS -> view.showDeviceSettings()
            // A null setting marks no option.
            null -> { }
        }
        view.setOnSettingSelected {
            viewModel.updateSetting(it)
            // The setting is stored before the UI is recreated, so the recreated UI reads the new
            // value.
            recreateUISystemCallback()
        }
    }

    fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home (up) button dismisses and consumes the event. Returning false lets other
            // handlers process any other item.
            android.R.id.home -> {
                messageMarshal.handle(DismissMessage)
                true
            }
            else -> false
        }
    }
}
