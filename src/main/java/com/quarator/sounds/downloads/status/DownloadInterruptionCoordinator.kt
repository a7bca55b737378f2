/*
 * Shows a status message for each download interruption the view model reports. Construction
 * installs the callback on the view model, replacing any earlier one. Each interruption maps to a
 * message with text, icon and colour, and NONE maps to null so nothing shows. The message goes to
 * the handler only while the player is not expanded, and a skipped message is not queued for
 * later.
 */
package com.quarator.sounds.downloads.status

import com.quarator.sounds.R
import app.download4.DownloadInterruption
import app.statusmessage.ShowStatusMessage
import app.message.core.MessageHandler

class DownloadInterruptionCoordinator constructor(
    viewModel: DownloadInterruptionViewModel,
    messageHandler: MessageHandler,
    isPlayerExpanded: () -> Boolean
) {
    init {
        viewModel.interruptionCallback = { downloadInterruption ->
            getMessageForDownloadInterruption(downloadInterruption)?.let {
                // Checked when each interruption arrives, not at construction.
                if (!isPlayerExpanded.invoke()) {
                    messageHandler.handleMessage(it)
                }
            }
        }
    }

    private fun getMessageForDownloadInterruption(interruption: DownloadInterruption) =
        when (interruption) {
            DownloadInterruption.WAITING_FOR_NETWORK -> ShowStatusMessage(
                R.string.status_message_waiting_for_network,
                R.drawable.ic_warning_download_fail,
                R.color.secondary_element
            ) {
            }
            DownloadInterruption.WAITING_FOR_WIFI -> ShowStatusMessage(
                R.string.status_message_waiting_for_wifi,
                R.drawable.ic_signal_wifi_off,
                R.color.secondary_element
            ) {
            }
            DownloadInterruption.FAILED -> ShowStatusMessage(
                R.string.status_message_failed,
                R.drawable.ic_warning_download_fail,
                R.color.danger_text
            ) {
            }
            DownloadInterruption.NONE -> null

        }
}
