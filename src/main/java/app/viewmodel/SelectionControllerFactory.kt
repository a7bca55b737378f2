/*
 * Maps a module id to a PositionSelector that reads and writes a persisted selection index.
 * music_page_curations uses the first SelectionPreference, listen_live uses the second, and any
 * other id yields null. Reads fall back to 0 when no selection is stored. Each call returns a new
 * adapter, but adapters for the same id share one preference.
 */
package app.viewmodel

import app.navigation2.PositionSelector
import app.notifications.storage.SelectionPreference

class SelectionControllerFactory(
    private val curationSelectionPersistenceService: SelectionPreference,
    private val stationPickerSelectionPersistenceService: SelectionPreference
) {

    fun createSelectionController(moduleId: String): PositionSelector? {
        return if (moduleId == "music_page_curations") {
            object : PositionSelector {
                override fun setPosition(index: Int) {
                    curationSelectionPersistenceService.setSelection(index)
                }

                override fun getPosition(): Int {
                    return curationSelectionPersistenceService.selection ?: 0
                }
            }
        } else if (moduleId == "listen_live") {
            object : PositionSelector {
                override fun setPosition(index: Int) {
                    stationPickerSelectionPersistenceService.setSelection(index)
                }

                override fun getPosition(): Int {
                    return stationPickerSelectionPersistenceService.selection ?: 0
                }
            }
        } else {
            null
        }
    }
}
