package listeners

import app.broadcast.MediaIdentifier2
import app.playback12.PlaybackDataPosition

interface IdResolver {
  fun addListener(listener: () -> Unit)

  /**
   * The result is nullable, so callers must handle unresolved references.
   */
  fun find(id: MediaIdentifier2): PlaybackDataPosition?
}
