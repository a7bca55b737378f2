package app.container4

import com.quarator.sounds.legacymetadata.Vpid

/**
 * A row can report a null id. setSelected also accepts null.
 */
interface ScheduleItemCallback {
    val id: Vpid?

    fun setSelected(selected: Boolean?)

    fun refresh()
}
