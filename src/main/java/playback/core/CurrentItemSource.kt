/*
 * Gives the current programme id, possibly null, and registers listeners that receive it.
 */
package playback.core

import app.broadcast.ProgrammeId

interface CurrentItemSource {

    fun getCurrentItem(): ProgrammeId?

    fun addListener(listener: (ProgrammeId?) -> Unit)
}
