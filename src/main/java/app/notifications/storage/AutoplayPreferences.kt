/*
 * Stores the autoplay flag in the shared preference repository and passes each newly written value
 * to listeners registered on its change notifier.
 */
package app.notifications.storage

import app.common2.ChangeNotifierImpl

class AutoplayPreferences(preferenceRepository: PreferenceRepository) {
    private val preferences = preferenceRepository

    private val autoplayChanges = ChangeNotifierImpl<Boolean>()

    val isAutoplay: Boolean
        get() = preferences.getBoolean("AUTOPLAY", true)

    fun getAutoplayChanges(): ChangeNotifierImpl<Boolean> {
        return autoplayChanges
    }

    fun setAutoplay(value: Boolean) {
        preferences.putBoolean("AUTOPLAY", value)
        // Runs after the write, so a listener that reads isAutoplay already sees the value.
        autoplayChanges.notifyListeners(value)
    }
}
