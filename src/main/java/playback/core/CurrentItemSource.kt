package playback.core

import app.broadcast.MediaIdentifier2

interface CurrentItemSource {

    /**
     * May be null; listeners are passed the same nullable type.
     */
    fun getCurrentItem(): MediaIdentifier2?

    fun addListener(listener: (MediaIdentifier2?) -> Unit)
}
