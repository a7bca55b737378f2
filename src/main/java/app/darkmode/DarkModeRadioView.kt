/*
 * Implements DarkModeView over the header's three radio items: the first stands for light, the
 * second for dark and the third for following device settings. Each select method checks one item
 * and clears the other two, and clicks report the matching ThemeMode to a single callback.
 */
package app.darkmode

import android.view.View
import androidx.appcompat.widget.Toolbar
import app.theme2.ThemeMode
import app.ui.binding.ToolbarIncludeBinding
import com.quarator.sounds.ui.view.widget.SettingsItemWithRadioButton

class DarkModeRadioView(private val binding: ToolbarIncludeBinding) : DarkModeView {
    private val darkModeOffItem: SettingsItemWithRadioButton = binding.header.firstOption
    private val darkModeOnItem: SettingsItemWithRadioButton = binding.header.secondOption
    private val darkModeDefaultItem: SettingsItemWithRadioButton = binding.header.thirdOption

    override fun selectLightMode() {
        darkModeOffItem.isChecked = true
        darkModeOnItem.isChecked = false
        darkModeDefaultItem.isChecked = false
    }

    override fun selectSystemMode() {
        darkModeOffItem.isChecked = false
        darkModeOnItem.isChecked = false
        darkModeDefaultItem.isChecked = true
    }

    override fun selectDarkMode() {
        darkModeOffItem.isChecked = false
        darkModeOnItem.isChecked = true
        darkModeDefaultItem.isChecked = false
    }

    override fun setVisible(visible: Boolean) {
        val viewVisibility = when (visible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        // Only the device-settings item is hidden or shown; the light and dark items stay visible.
        darkModeDefaultItem.visibility = viewVisibility
    }

    override fun setDarkModeCallback(darkModeCallback: (ThemeMode) -> Unit) {
        // Each call replaces the earlier listeners, so only the last callback is kept.
        darkModeOffItem.setOnClickListener{ darkModeCallback(ThemeMode.LIGHT) }
        darkModeOnItem.setOnClickListener { darkModeCallback(ThemeMode.DARK) }
        darkModeDefaultItem.setOnClickListener { darkModeCallback(ThemeMode.USE_DEVICE_SETTINGS) }
    }

    override fun setToolbar(toolbarCallback: (Toolbar) -> Unit) {
        // The callback runs at once with the bound toolbar.
        toolbarCallback(binding.toolbar)
    }
}
