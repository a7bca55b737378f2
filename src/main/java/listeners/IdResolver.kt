/*
 * Finds a nullable playback position by programme id and registers listeners.
 */
package listeners

import app.broadcast.ProgrammeId
import app.playback12.PlaybackDataPosition

interface IdResolver {
  fun addListener(listener: () -> Unit)

  fun find(id: ProgrammeId): PlaybackDataPosition?
}
