/*
 * Connects the download settings view to its view model. bind() must run once: it installs
 * listeners that write user changes into the view model, then pushes the stored values into the
 * view. handleMenuItem turns the home item into a NavigateUpMessage for the host.
 */
package app.downloads.settings

import android.view.MenuItem
import app.message.core.MessageHandler
import app.messages.NavigateUpMessage
import com.quarator.sounds.metadata.model.DownloadQuality

class DownloadSettingsPresenter(
    private val viewModel: DownloadSettingsViewModel,
    private val view: DownloadSettingsView,
    private val messageHandler: MessageHandler
) {

    fun bind() {
        bindCellularDownloads()
        bindDownloadQuality()
    }

    private fun bindCellularDownloads() {
        // User toggles reach storage only through this listener, which writes the new state
        // directly to the view model.
        view.setCellularListener { state ->
            viewModel.isCellularDownloadsEnabled = state
        }

        view.setCellularChecked(viewModel.isCellularDownloadsEnabled)
        // The cellular row is hidden on devices without telephony.
        view.setCellularVisible(viewModel.hasTelephony())
    }

    private fun bindDownloadQuality() {
        view.setQualityListener { quality, state ->
            if (state) {
                viewModel.downloadQuality = quality
                updateQualityRadios()
            }
        }
        updateQualityRadios()
    }

    /**
     * Each radio is derived from the stored quality, so exactly one radio is checked whenever that
     * value is LOW, MEDIUM or HIGH.
     */
    private fun updateQualityRadios() {
        view.setLowChecked(viewModel.downloadQuality == DownloadQuality.LOW)
        view.setMediumChecked(viewModel.downloadQuality == DownloadQuality.MEDIUM)
        view.setHighChecked(viewModel.downloadQuality == DownloadQuality.HIGH)
    }

    /**
     * A null item or any other id returns false, so the caller falls back to its own handling.
     */
    fun handleMenuItem(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            messageHandler.handleMessage(NavigateUpMessage)
            return true
        }
        return false
    }
}
