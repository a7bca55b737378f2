package app.container4

import com.quarator.sounds.legacymetadata.Vpid

/**
 * A row can report a null id. selected also accepts null.
 */
interface ScheduleItemCallback {
    val id: Vpid?

    var selected: Boolean?

    fun refresh()
}
