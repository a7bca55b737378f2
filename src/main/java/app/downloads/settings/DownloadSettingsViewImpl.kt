/*
 * Implements the settings view on top of a view binding. High, medium and low map to the header's
 * first, second and third options, and the cellular switch sits in the binding's container. Each
 * listener setter wraps the given lambda in a widget listener, and a null lambda makes changes
 * no-ops. setUpToolbar hands the bound toolbar to the caller's callback.
 */
package app.downloads.settings

import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import com.quarator.sounds.metadata.model.DownloadQuality
import app.ui.binding.SwitchSettingsBinding

class DownloadSettingsViewImpl(
        private val binding: SwitchSettingsBinding
) : DownloadSettingsView {
    private var cellularListener: ((Boolean) -> Unit)? = null

    /**
     * Visibility is toggled on the whole row, not just the switch.
     */
    private val cellularGroup = binding.container
    private val cellularSwitch = binding.switchItem

    private var qualityListener: ((DownloadQuality, Boolean) -> Unit)? = null

    /**
     * This order matters: the first option means HIGH and the third means LOW.
     */
    private val highRadio = binding.header.firstOption
    private val mediumRadio = binding.header.secondOption
    private val lowRadio = binding.header.thirdOption

    override fun setLowChecked(checked: Boolean) {
        lowRadio.isChecked = checked
    }

    override fun setCellularListener(listener: ((Boolean) -> Unit)?) {
        // A wrapper is installed even for a null listener, in which case changes are ignored.
        cellularSwitch.checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, checked ->
            listener?.invoke(checked)
        }
        cellularListener = listener
    }

    override fun setCellularChecked(checked: Boolean) {
        cellularSwitch.isChecked = checked
    }

    override fun setMediumChecked(checked: Boolean) {
        mediumRadio.isChecked = checked
    }

    override fun setHighChecked(checked: Boolean) {
        highRadio.isChecked = checked
    }

    override fun setCellularVisible(enabled: Boolean) {
        // GONE also removes the row's space from the layout.
        cellularGroup.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setQualityListener(listener: ((DownloadQuality, Boolean) -> Unit)?) {
        // Each radio tags its callback with its own quality, so one listener can serve all three.
        highRadio.setCheckedChangeListener { _, checked ->
            listener?.invoke(DownloadQuality.HIGH, checked)
        }
        mediumRadio.setCheckedChangeListener { _, checked ->
            listener?.invoke(DownloadQuality.MEDIUM, checked)
        }
        lowRadio.setCheckedChangeListener { _, checked ->
            listener?.invoke(DownloadQuality.LOW, checked)
        }
        qualityListener = listener
    }


    override fun setUpToolbar(toolbarCallback: (Toolbar) -> Unit) {
        toolbarCallback(binding.toolbar)
    }
}
