package app.downloads.settings

import android.view.View
import com.quarator.sounds.metadata.model.DownloadQuality
import app.ui.binding.SwitchSettingsBinding

class DownloadSettingsViewImpl(
        private val binding: SwitchSettingsBinding
) : DownloadSettingsView {
    private var cellularListener: ((Boolean) -> Unit)? = null

    private val cellularGroup = binding.cellularDownloadsGroup
    private val cellularSwitch = binding.cellularDownloadsSwitch

    private var qualityListener: ((DownloadQuality, Boolean) -> Unit)? = null

    private val highRadio = binding.header.downloadQualityHighRadioButton
    private val mediumRadio = binding.header.downloadQualityMediumRadioButton
    private val lowRadio = binding.header.downloadQualityLowRadioButton

    override fun setLowChecked(checked: Boolean) {
        lowRadio.setChecked(checked)
    }

    override fun setCellularListener(listener: ((Boolean) -> Unit)?) {
        // The wrapper is always installed. With a null listener it does nothing, but it is not
        // removed.
        cellularSwitch.setCheckedChangeListener { _, checked ->
            listener?.invoke(checked)
        }
        cellularListener = listener
    }

    override fun setCellularChecked(checked: Boolean) {
        cellularSwitch.setChecked(checked)
    }

    override fun setMediumChecked(checked: Boolean) {
        mediumRadio.setChecked(checked)
    }

    override fun setHighChecked(checked: Boolean) {
        highRadio.setChecked(checked)
    }

    override fun setCellularVisible(enabled: Boolean) {
        // GONE removes the group from the layout entirely rather than leaving blank space.
        cellularGroup.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setQualityListener(listener: ((DownloadQuality, Boolean) -> Unit)?) {
        // Each radio reports its own quality. Moving from HIGH to LOW can raise an unchecked event
        // for HIGH as well as a checked one for LOW.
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

}
