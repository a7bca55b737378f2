/*
 * Connects interruption events from the view model to on-screen status messages. Construction sets
 * the view model's interruptionListener to a closure that maps each interruption to a message and
 * passes it to the message handler. NONE maps to no message, so nothing is shown when the
 * interruption clears. Messages are suppressed while isPlayerExpanded returns true. That check
 * runs at each event, not once at construction.
 */
package app.download4

import app.download4.DownloadInterruption.FAILED
import app.download4.DownloadInterruption.NONE
import app.download4.DownloadInterruption.WAITING_FOR_NETWORK
import app.download4.DownloadInterruption.WAITING_FOR_WIFI
import app.message.core.MessageHandler
import app.statusmessage.ShowStatusMessage

/**
 * Handles download interruption messages.
 * Allows to display obtained information from [DownloadInterruptionViewModel]
 */
class DownloadInterruptionDispatcher(
    viewModel: DownloadInterruptionViewModel,
    messageHandler: MessageHandler,
    isPlayerExpanded: () -> Boolean,
) {

    init {
        // This assigns the listener rather than adding one. A second dispatcher built on the same
        // view model therefore takes over, and the first stops receiving events.
        viewModel.interruptionListener = { downloadInterruption ->
            toModel(downloadInterruption)
                ?.let { statusMessage ->
                    if (!isPlayerExpanded()) {
                        messageHandler.handleMessage(statusMessage)
                    }
                }
        }
    }

    /**
     * Converts a [DownloadInterruption] to an [ShowStatusMessage]
     */
    private fun toModel(
        downloadInterruption: DownloadInterruption
    ): ShowStatusMessage? = when (downloadInterruption) {
        // Both waiting states use the blue colour and differ only in text and icon. FAILED uses
        // red. Tapping any of these messages does nothing.
        WAITING_FOR_NETWORK -> {
            ShowStatusMessage(
                R.string.download_interruption_waiting_for_network,
                R.drawable.ic_warning,
                R.color.blue_r_2,
                onClickAction = {}
            )
        }
        WAITING_FOR_WIFI -> {
            ShowStatusMessage(
                R.string.download_interruption_waiting_for_wifi,
                R.drawable.ic_download_pause,
                R.color.blue_r_2,
                onClickAction = {}
            )
        }
        FAILED -> {
            ShowStatusMessage(
                R.string.download_interruption_failed,
                R.drawable.ic_warning,
                R.color.red_r_3,
                onClickAction = {}
            )
        }
        NONE -> null
    }
}
