package uk.co.quarator.smpan.ui.fullscreen

import uk.co.quarator.smpan.presentation.SmpTheme

/**
 * Takes the player's playout window to full screen, styled with the theme of the media loaded.
 */
fun interface FullScreenController {
    fun enterFullScreen(smpTheme: SmpTheme?)
}
