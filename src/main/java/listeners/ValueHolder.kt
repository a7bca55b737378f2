/*
 * Supplies the current player state and registers no-argument listeners.
 */
package listeners

import app.playback12.PlayerState

interface ValueHolder {
  fun getValue(): PlayerState

  fun addListener(listener: () -> Unit)
}
