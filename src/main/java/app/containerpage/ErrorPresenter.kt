/*
 * Routes playback errors from the view model to a dialog: recoverable errors show it and fatal
 * errors are ignored. init and retry both start listening and install the handler. detach stops
 * listening and replaces the handler with a no-op.
 */
package app.containerpage

import androidx.lifecycle.LifecycleObserver
import app.container4.PlaybackErrorViewModel
import app.playback.model.PlaybackError
import app.ui.ErrorDialogAction

class ErrorPresenter(private val viewModel: PlaybackErrorViewModel,
                     private val globalErrorView: ErrorDialogAction) : LifecycleObserver {

    private val errorHandler:(PlaybackError) -> Unit = { error ->
        when(error) {
            is PlaybackError.RecoverableError -> globalErrorView.showDialog()
            is PlaybackError.FatalError -> {}
        }
    }

    init {
        viewModel.startListening()
        observeErrors()
    }

    private fun observeErrors() {
        // The view model's handler is a wrapper that calls the stored errorHandler.
        viewModel.errorHandler = { errorHandler.invoke(it) }
    }

    private fun clearErrorHandler() {
        viewModel.errorHandler = {}
    }

    fun detach() {
        viewModel.stopListening()
        clearErrorHandler()
    }

    fun retry() {
        viewModel.startListening()
        observeErrors()
    }
}
