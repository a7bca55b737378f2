package com.quarator.sounds.ui.viewcontroller

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.quarator.sounds.downloads.DownloadQuality
import com.quarator.sounds.messages.navigation.DismissMessage
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.settings.SettingsView
import com.quarator.sounds.ui.viewmodel.DownloadsViewModel

class DownloadsSettingsViewController(
    private val viewModel: DownloadsViewModel,
    private val view: SettingsView,
    private val messageHandler: MessageHandler,
    private val toolbarCallback: ((Toolbar) -> Unit),
    private val isEmbedded: Boolean
) {
    /**
     * The toolbar is set up only when this screen is not embedded.
     */
    fun setUp() {
        if (!isEmbedded) {
            view.setUpToolbar(toolbarCallback)
        }
        bindCellularDownloads()
        bindDownloadQuality()
    }

    private fun bindCellularDownloads() {
        view.setOnCellularDownloadsChanged { isChecked ->
            viewModel.setCellularDownloadsEnabled(isChecked)
        }
        view.setCellularDownloadsChecked(viewModel.isCellularDownloadsEnabled())
        view.setCellularDownloadsInfo(viewModel.cellularDownloadsInfo())
    }

    private fun bindDownloadQuality() {
        view.setOnDownloadQualityChanged { quality, isChecked ->
            if (isChecked) {
                viewModel.updateDownloadQuality(quality)
                updateQualityOptions()
            }
        }
        updateQualityOptions()
    }

    private fun updateQualityOptions() {
        // At most one option is checked, matching the current quality. A quality outside these
        // three checks none.
        view.setLowQualityChecked(viewModel.currentDownloadQuality() == DownloadQuality.LOW)
        view.setMediumQualityChecked(viewModel.currentDownloadQuality() == DownloadQuality.MEDIUM)
        view.setHighQualityChecked(viewModel.currentDownloadQuality() == DownloadQuality.HIGH)
    }

    fun onMenuItemSelected(item: MenuItem?): Boolean {
        // Only the home item is handled. A null item or any other item returns false.
        if (item?.itemId == android.R.id.home) {
            messageHandler.handle(
                DismissMessage
            )
            return true
        }
        return false
    }
}
