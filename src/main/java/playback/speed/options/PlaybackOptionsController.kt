/*
 * Handles taps in the playback speed sheet. It applies a chosen speed to the player, refreshes the
 * options view model, sends the matching stats click and closes the sheet through the dismiss
 * callback.
 */
package playback.speed.options

import app.container4.FullPlayerViewModel

class PlaybackOptionsController(
    private val variableSpeedPlaybackOptionsViewModel: VariableSpeedPlaybackOptionsViewModel,
    private val playerViewModel: FullPlayerViewModel,
    private val dismiss: () -> Unit
) {
    /**
     * position indexes speedOptions and throws if it is out of range. The speed changes only when
     * it differs, but the refresh, stats click and dismiss happen either way.
     */
    fun onSpeedSelected(position: Int) {
        val speedOption = variableSpeedPlaybackOptionsViewModel.speedOptions[position]
        if (playerViewModel.playbackSpeed != speedOption.speed) {
            playerViewModel.changePlaybackSpeed(speedOption.speed)
        }
        variableSpeedPlaybackOptionsViewModel.refreshOptions()
        variableSpeedPlaybackOptionsViewModel.sendSpeedSelectedClick(position)
        dismiss()
    }

    fun onCloseClick() {
        variableSpeedPlaybackOptionsViewModel.sendCloseClick()
        dismiss()
    }

    fun onShown() {
        variableSpeedPlaybackOptionsViewModel.sendOpenClick()
    }
}
