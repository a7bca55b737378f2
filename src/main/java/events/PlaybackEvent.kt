package events

import app.metrics.MediaProgress

/**
 * Playback of the session's media, with the progress at that moment.
 */
class PlaybackEvent(val mediaProgress: MediaProgress)
