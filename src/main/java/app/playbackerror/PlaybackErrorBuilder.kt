package app.playbackerror

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.container4.PlaybackErrorViewModel
import app.containerpage.ErrorPresenter
import app.nowplaying2.DismissDialogHelper
import app.ui.PlaybackErrorDialogAction

/**
 * Builds the presenter that shows the playback error dialog, in the given context, for each
 * recoverable error the view model reports.
 */
class PlaybackErrorBuilder(
    private val context: Context,
    private val viewModel: PlaybackErrorViewModel,
) {
    fun build(): ErrorPresenter = ErrorPresenter(
        viewModel,
        PlaybackErrorDialogAction(DismissDialogHelper { AlertDialog.Builder(context) }),
    )
}
