package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.LifecycleObserver
import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.ui.view.GlobalErrorView
import com.quarator.sounds.ui.viewmodel.GlobalPlaybackErrorViewModel

class GlobalPlaybackErrorViewController(
    private val viewModel: GlobalPlaybackErrorViewModel,
    private val globalErrorView: GlobalErrorView
) : LifecycleObserver {

    /**
     * Only GeoBlocked errors produce visible output here. Generic and Unavailable errors are
     * dropped, unlike in PacViewController, which shows a message for both.
     */
    private val errorListener: (PlaybackError) -> Unit = { playbackError: PlaybackError ->
        when (playbackError) {
            is PlaybackError.GeoBlocked -> globalErrorView.showGeoBlockedError()
            is PlaybackError.Generic, PlaybackError.Unavailable -> {
                // generic errors are not shown by the global error view
            }
        }
    }

    init {
        viewModel.addListener()
        subscribeToPlaybackErrors()
    }

    fun release() {
        viewModel.removeListener()
        clearErrorListener()
    }

    private fun subscribeToPlaybackErrors() {
        viewModel.errorListener = { error: PlaybackError ->
            errorListener(error)
        }
    }

    private fun clearErrorListener() {
        // Swaps in a no-op listener in place of the view-bound one, so errors that arrive after
        // release no longer reach globalErrorView.
        viewModel.errorListener = IgnoreErrorListener
    }
}
