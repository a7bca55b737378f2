package events

import app.metrics.MediaPosition

/**
 * Announced when the player seeks; carries the position sought to.
 */
class SeekEvent(val position: MediaPosition)
