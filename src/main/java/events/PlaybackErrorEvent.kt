package events

import app.metrics.MediaPosition
import playback.PlaybackError

/**
 * Announced when the decoder fails; carries the error and the position where it happened.
 */
class PlaybackErrorEvent(val error: PlaybackError, val mediaPosition: MediaPosition)
