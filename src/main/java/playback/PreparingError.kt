package playback

import app.metrics.MediaPosition

/**
 * Announced when the decoder fails while content is being prepared; carries the error and the
 * position preparation was asked to start from.
 */
class PreparingError(val error: PlaybackError, val mediaPosition: MediaPosition)
