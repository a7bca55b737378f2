/*
 * Remembers a selected index under a key that the caller supplies.
 */
package app.notifications.storage

class SelectionPreference(selectionKey: String, preferenceRepository: PreferenceRepository) {
    private val selectionKey = selectionKey
    private val preferences = preferenceRepository

    val selection: Int?
        get() {
            // Passing null as the default lets a missing key be told apart from a stored value.
            val selectedIndex = preferences.getInt(selectionKey, null)
            return if (selectedIndex != null) {
                selectedIndex
            } else 0
        }

    fun setSelection(value: Int?) {
        // Null removes the key, and the next read returns 0.
        if (value == null) {
            preferences.remove(selectionKey)
        } else {
            preferences.putInt(selectionKey, value)
        }
    }

}
