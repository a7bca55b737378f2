/*
 * Binds a download settings view to its view model. setUp must run before any interaction: it adds
 * the toolbar only when the screen is not embedded, then binds the cellular switch and the three
 * quality options. Each of these writes straight into view model properties. The home menu item
 * sends a dismiss message through the message handler.
 */
package com.quarator.sounds.ui.viewcontroller

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.downloads.settings.DownloadSettingsView
import app.downloads.settings.DownloadSettingsViewModel
import com.quarator.sounds.metadata.model.DownloadQuality
import app.flags.ui.DismissMessage
import app.message.core.MessageHandler

class DownloadsSettingsViewController(
    private val viewModel: DownloadSettingsViewModel,
    private val view: DownloadSettingsView,
    private val messageHandler: MessageHandler,
    private val toolbarCallback: ((Toolbar) -> Unit),
    private val isEmbedded: Boolean
) {
    fun setUp() {
        if (!isEmbedded) {
            view.setUpToolbar(toolbarCallback)
        }
        bindCellularDownloads()
        bindDownloadQuality()
    }

    private fun bindCellularDownloads() {
        view.setCellularListener { isChecked ->
            viewModel.isCellularDownloadsEnabled = isChecked
        }
        view.setCellularChecked(viewModel.isCellularDownloadsEnabled)
        // The cellular option is hidden on devices that report no telephony.
        view.setCellularVisible(viewModel.hasTelephony())
    }

    private fun bindDownloadQuality() {
        view.setQualityListener { quality, isChecked ->
            if (isChecked) {
                viewModel.downloadQuality = quality
                updateQualityOptions()
            }
        }
        updateQualityOptions()
    }

    private fun updateQualityOptions() {
        view.setLowChecked(viewModel.downloadQuality == DownloadQuality.LOW)
        view.setMediumChecked(viewModel.downloadQuality == DownloadQuality.MEDIUM)
        view.setHighChecked(viewModel.downloadQuality == DownloadQuality.HIGH)
    }

    fun onMenuItemSelected(item: MenuItem?): Boolean {
        // Returns true, consuming the event, only for the home item; a null item or any other item
        // returns false.
        if (item?.itemId == android.R.id.home) {
            messageHandler.handle(
                DismissMessage
            )
            return true
        }
        return false
    }
}
