/*
 * Describes the screen the presenter drives. It has setters for the cellular switch, its row's
 * visibility and the three quality radios, plus registration of listeners that may be null.
 */
package app.downloads.settings

import androidx.appcompat.widget.Toolbar
import com.quarator.sounds.metadata.model.DownloadQuality

interface DownloadSettingsView {
    fun setLowChecked(checked: Boolean)
    fun setCellularListener(listener: ((Boolean) -> Unit)?)
    fun setCellularChecked(checked: Boolean)
    fun setMediumChecked(checked: Boolean)
    fun setHighChecked(checked: Boolean)
    fun setCellularVisible(enabled: Boolean)
    fun setQualityListener(listener: ((DownloadQuality, Boolean) -> Unit)?)
    fun setUpToolbar(toolbarCallback: (Toolbar) -> Unit)
}
