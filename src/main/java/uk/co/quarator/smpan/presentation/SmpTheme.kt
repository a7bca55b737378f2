package uk.co.quarator.smpan.presentation

/**
 * The player theme that travels with a piece of media and is handed to full screen when it opens.
 */
class SmpTheme
