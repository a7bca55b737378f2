package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.playback.PlaybackError
import of.GlobalErrorView
import tg.GlobalErrorViewModel

class GlobalPlaybackErrorViewController(
    private val viewModel: GlobalErrorViewModel,
    private val globalErrorView: GlobalErrorView
) : LifecycleObserver {

    /**
     * Only GeoBlocked errors produce visible output here. Generic errors are dropped, unlike in
     * PacViewController, which shows a message for both.
     */
    private val errorListener: (PlaybackError) -> Unit = { playbackError: PlaybackError ->
        when (playbackError) {
            is PlaybackError.GeoBlocked -> globalErrorView.showGeoBlockedError()
            is PlaybackError.Generic -> {
                // generic errors are not shown by the global error view
            }
        }
    }

    init {
        viewModel.initialize()
        subscribeToPlaybackErrors()
    }

    fun release() {
        viewModel.release()
        clearErrorListener()
    }

    private fun subscribeToPlaybackErrors() {
        viewModel.setErrorListener { error: PlaybackError ->
            errorListener(error)
        }
    }

    private fun clearErrorListener() {
        // Swaps in a no-op listener in place of the view-bound one, so errors that arrive after
        // release no longer reach globalErrorView.
        viewModel.setErrorListener(IgnoreErrorListener)
    }
}
