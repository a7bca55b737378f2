/*
 * Defines what the settings presenter needs from its screen: listener setters for the links and
 * the two switches, direct access to those switches, and setters for the version, account name,
 * account image and section visibility.
 */
package app.settings

import android.graphics.drawable.Drawable

import com.quarator.sounds.ui.view.widget.ItemWithSwitch

interface SettingsView {
    fun setAutoplayListener(value: ((Boolean) -> Unit)?)
    fun setDownloadSectionVisible(enabled: Boolean)
    val shareStatisticsSwitch: ItemWithSwitch

    fun setShareStatisticsListener(value: ((Boolean) -> Unit)?)
    fun showDebugSection()
    fun setLinkClickListener(listener: ((SettingsLink) -> Unit)?)
    fun hideDebugSection()
    fun setVersionNumber(value: String)
    fun setAccountImage(drawable: Drawable?)
    val autoplaySwitch: ItemWithSwitch

    fun setAccountName(string: String?)
}
