/*
 * Adapts the ItemWithSwitch from the binding to AutoplaySwitchView. Checked changes from the
 * widget are forwarded to a plain Kotlin callback, and setChecked writes the widget state
 * directly.
 */
package app.playqueue.presenter

import android.widget.CompoundButton
import app.ui.binding.ItemWithSwitchBinding
import com.quarator.sounds.ui.view.widget.ItemWithSwitch

internal class AutoplaySwitchWidgetView(binding: ItemWithSwitchBinding): AutoplaySwitchView {
    private val switchView: ItemWithSwitch = binding.switchItem
    private var listener: ((Boolean) -> Unit)? = null

    override fun setCheckedChangeListener(value: ((Boolean) -> Unit)?) {
        // A wrapper is installed even when value is null; it then does nothing when toggled.
        switchView.checkedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            notifyCheckedChanged(value, buttonView, isChecked)
        }
        listener = value
    }

    /**
     * Passes only the new checked state on, and does nothing when no callback is given.
     */
    private fun notifyCheckedChanged(
        listener: ((Boolean) -> Unit)?,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) = listener?.let { it(isChecked) }

    override fun setChecked(checked: Boolean) {
        switchView.isChecked = checked
    }
}
