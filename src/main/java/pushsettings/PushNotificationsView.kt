/*
 * Lets the presenter set and observe the switch and show or hide the upsell.
 */
package pushsettings

import androidx.appcompat.widget.Toolbar

interface PushNotificationsView {
    fun setChecked(checked: Boolean)
    fun setCheckedChangeListener(listener: ((Boolean) -> Unit)?)
    fun showUpsell(onClickAction: (Unit) -> Unit)
    fun hideUpsell()
    fun setupToolbar(toolbarCallback: (Toolbar) -> Unit)
}
