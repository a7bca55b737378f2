package events

import app.metrics.MediaProgress

/**
 * Playback paused, with the progress at the moment of the pause.
 */
class PauseEvent(val mediaProgress: MediaProgress)
