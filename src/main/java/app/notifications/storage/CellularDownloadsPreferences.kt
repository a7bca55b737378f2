/*
 * Persists whether downloads may use cellular data, which is off by default. After each write it
 * signals listeners with Unit, so they must re-read isCellularDownloads to learn the new value.
 */
package app.notifications.storage

import app.common2.ChangeNotifierImpl

class CellularDownloadsPreferences(preferenceRepository: PreferenceRepository) {
    private val preferences = preferenceRepository

    private var cellularDownloadsChanges = ChangeNotifierImpl<Unit>()

    val isCellularDownloads: Boolean
        get() = preferences.getBoolean("CELLULAR_DOWNLOADS", false)

    fun getCellularDownloadsChanges(): ChangeNotifierImpl<Unit> {
        return cellularDownloadsChanges
    }

    fun setCellularDownloads(value: Boolean) {
        preferences.putBoolean("CELLULAR_DOWNLOADS", value)
        // Listeners get Unit and no value, and are notified only after the write.
        cellularDownloadsChanges.notifyListeners(Unit)
    }
}
