/*
 * Supplies a playable content item on request; the result may be null.
 */
package app.playback2

import app.broadcast.ContentItem

interface PlayableProvider {
    fun getPlayable(): ContentItem.Playable?
}
