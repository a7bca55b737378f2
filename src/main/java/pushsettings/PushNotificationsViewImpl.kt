/*
 * Implements the view over the switch layout binding. The upsell comes from a stub inflated on its
 * first show, and it and the switch content are shown one at a time by swapping visibility. Switch
 * changes reach the listener as a plain boolean.
 */
package pushsettings

import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import com.quarator.sounds.R
import app.ui.binding.SwitchLayoutBinding
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder

internal class PushNotificationsViewImpl(
    private val binding: SwitchLayoutBinding
) : PushNotificationsView {

    private val osSettingsUpsell = binding.placeholderStub
    private val generalPushNotificationsSwitch = binding.switchItem
    private var checkedChangeListener: ((Boolean) -> Unit)? = null

    override fun hideUpsell() {
        osSettingsUpsell.visibility = View.GONE
        binding.contentLayout.visibility = View.VISIBLE
    }

    override fun showUpsell(onClickAction: (Unit) -> Unit) {
        if (osSettingsUpsell is ViewStub) {
            // An inflated ViewStub removes itself from its parent, so a null parent means it was
            // already inflated and it is not inflated again.
            if (osSettingsUpsell.parent != null) osSettingsUpsell.inflate()
        }
        // The button belongs to the inflated upsell layout, so it can only be found from the root
        // after inflation.
        val pushButton = binding.root.findViewById<Button>(R.id.primary_button)

        osSettingsUpsell.visibility = View.VISIBLE
        pushButton.accessibilityDelegate =
            AccessibilityDelegateBuilder()
                .createDelegate(binding.root.resources.getString(R.string.al_illustrated_push_notifications_button))
        pushButton.setOnClickListener {
            onClickAction.invoke(Unit)
        }
        // The settings content is hidden while the upsell shows; hideUpsell reverses both.
        binding.contentLayout.visibility = View.GONE
    }

    override fun setCheckedChangeListener(listener: ((Boolean) -> Unit)?) {
        // A wrapper is installed even for a null listener, and it then ignores changes.
        generalPushNotificationsSwitch.checkedChangeListener =
            CompoundButton.OnCheckedChangeListener { _, isChecked -> listener?.invoke(isChecked) }
        checkedChangeListener = listener
    }

    override fun setChecked(checked: Boolean) {
        generalPushNotificationsSwitch.isChecked = checked
    }

    override fun setupToolbar(toolbarCallback: (Toolbar) -> Unit) {
        toolbarCallback(binding.toolbar)
    }
}
