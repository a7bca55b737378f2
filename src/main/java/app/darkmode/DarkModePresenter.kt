/*
 * Connects a DarkModeView to a DarkModeViewModel. On construction it shows the stored theme mode
 * and wires clicks to save the new mode and recreate the UI. It also turns the toolbar's home item
 * into a NavigateUpMessage.
 */
package app.darkmode

import android.view.MenuItem
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.theme2.ThemeMode

class DarkModePresenter(
    viewModel: DarkModeViewModel,
    view: DarkModeView,
    private val messageMarshal: MessageMarshal,
    recreateUISystemCallback: () -> Unit
) {
    init {
        // Only the device-settings option depends on this flag.
        view.setVisible(viewModel.isTablet())

        val darkModeSetting = viewModel.getDarkModeSetting()
        when (darkModeSetting) {
            ThemeMode.USE_DEVICE_SETTINGS -> {
                view.selectSystemMode()
            }
            ThemeMode.LIGHT -> {
                view.selectLightMode()
            }
            ThemeMode.DARK -> {
                view.selectDarkMode()
            }
        }

        view.setDarkModeCallback {
            viewModel.updateDarkModeSetting(it)
            recreateUISystemCallback.invoke()
        }
    }

    fun handleMenuItem(item: MenuItem): Boolean {
        var result = false
        // Only the home item is handled and returns true, which stops further handling; every
        // other item returns false.
        when (item.itemId) {
            android.R.id.home -> {
                messageMarshal.handleMessage(NavigateUpMessage)
                result = true
            }
        }
        return result
    }
}
