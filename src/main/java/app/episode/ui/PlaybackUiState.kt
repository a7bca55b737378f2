/*
 * Pairs a playback status with handlers; onPlayClick suspends and takes a callback argument.
 */
package app.episode.ui

import app.ui.impactrail.PlaybackState

data class PlaybackUiState(
    val playbackStatus: PlaybackState,
    val onPlayClick: suspend (() -> Unit) -> Unit,
    val onPauseClick: () -> Unit,
)
