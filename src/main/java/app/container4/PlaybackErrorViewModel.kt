/*
 * Forwards errors from the playback controller's player events to a replaceable errorHandler,
 * which does nothing by default. startListening and stopListening attach and detach one fixed
 * internal listener, so errorHandler can be swapped without registering again. onCleared also
 * detaches the listener.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.playback.model.PlaybackError
import app.playback5.PlaybackController

class PlaybackErrorViewModel(private val playbackService: PlaybackController) : ViewModel() {

    private val internalErrorListener: (PlaybackError) -> Unit = { playbackError ->
        errorHandler.invoke(playbackError)
    }

    var errorHandler: ((PlaybackError) -> Unit) = NoOpErrorHandler

    fun startListening() {
        playbackService.playerEvents.addListener(internalErrorListener)
    }

    fun stopListening() {
        playbackService.playerEvents.removeListener(internalErrorListener)
    }

    override fun onCleared() {
        stopListening()
    }

    private object NoOpErrorHandler : ((PlaybackError) -> Unit) {
        override fun invoke(playbackError: PlaybackError) {}
    }
}
