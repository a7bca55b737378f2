/*
 * Supplies a nullable playable item and registers no-argument listeners.
 */
package listeners

import app.broadcast.ContentItem

interface HandleProvider {
  fun getHandle(): ContentItem.Playable?

  fun addListener(listener: () -> Unit)
}
