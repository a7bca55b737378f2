/*
 * Fulfils ErrorDialogAction by delegating to the injected DismissDialogHelper's show.
 */
package app.ui

import app.nowplaying2.DismissDialogHelper

class PlaybackErrorDialogAction(
    private val playbackErrorDialogHelper: DismissDialogHelper
) : ErrorDialogAction {
    override fun showDialog() {
        playbackErrorDialogHelper.show()
    }
}
