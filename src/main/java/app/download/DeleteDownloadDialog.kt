/*
 * Builds and shows three download dialogs: confirm a delete, retry or delete after a failure, and
 * download now or open settings while waiting for wifi. Each call takes a builder from the
 * provider, sets the title and buttons, and shows the dialog straight away. A caller's action runs
 * only when its button is tapped, and the dialog is dismissed after the action returns. Cancel
 * buttons only cancel the dialog and run nothing.
 */
package app.download

import androidx.appcompat.app.AlertDialog

/**
 * The provider is invoked once per dialog shown, so it has to return a builder tied to a usable
 * context each time.
 */
class DeleteDownloadDialog(private val alertDialogBuilderProvider: () -> AlertDialog.Builder) {

    fun showDeleteConfirmation(deleteDownloadAction: () -> Unit) {
        alertDialogBuilderProvider().apply {
            setTitle(R.string.delete_download_question)

            setPositiveButton(R.string.delete) { di, _ ->
                deleteDownloadAction()
                di.dismiss()
            }

            setNegativeButton(R.string.cancel) { di, _ ->
                di.cancel()
            }

            show()
        }
    }

    /**
     * Offers a failed download again, or its removal.
     */
    fun showDownloadFailed(deleteDownloadAction: () -> Unit, retryDownloadAction: () -> Unit) {
        alertDialogBuilderProvider().apply {
            setTitle(R.string.failed_to_download_title)

            setPositiveButton(R.string.retry_download) { di, _ ->
                retryDownloadAction()
                di.dismiss()
            }

            // Delete sits on the negative button here, unlike showDeleteConfirmation where it is
            // the positive one.
            setNegativeButton(R.string.delete) { di, _ ->
                deleteDownloadAction()
                di.dismiss()
            }

            show()
        }
    }

    /**
     * Shown while downloads wait for wifi: download anyway, or open the download settings.
     */
    fun showDownloadPrompt(downloadAction: () -> Unit, goToSettingsAction: () -> Unit) {
        alertDialogBuilderProvider().apply {
            setTitle(R.string.waiting_for_wifi_connection_title)
            setMessage(R.string.waiting_for_wifi_connection_subtitle)

            setPositiveButton(R.string.more_episode_action_download) { di, _ ->
                downloadAction()
                di.dismiss()
            }

            setNeutralButton(R.string.go_to_download_settings) { di, _ ->
                goToSettingsAction()
                di.dismiss()
            }

            setNegativeButton(R.string.cancel) { di, _ ->
                di.cancel()
            }

            show()
        }
    }
}
