package app.download

import androidx.appcompat.app.AlertDialog

/**
 * A new builder is requested on every show, so dialogs never share builder state.
 */
class DeleteDownloadDialog(private val alertDialogBuilderProvider: () -> AlertDialog.Builder) {

    fun showDeleteConfirmation(deleteDownloadAction: () -> Unit) {
        alertDialogBuilderProvider().apply {
            setTitle(R.string.delete_download_question)

            // The delete action runs before the dialog is dismissed.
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
}
