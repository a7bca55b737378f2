/*
 * Stores the rating prompt's last-seen time as a Long in PreferenceRepository under one fixed key,
 * and reads it back on every property access.
 */
package app.ratings

import app.notifications.storage.PreferenceRepository

class LastSeenRatingsPersistenceService(private val preferenceRepository: PreferenceRepository) {
    private companion object {
        const val LAST_SEEN = "LAST_SEEN"
    }

    var lastSeen: Long?
        get() {
            return preferenceRepository.getLong(LAST_SEEN)
        }
        set(value) {
            // Assigning null is ignored, so this property cannot clear a stored value.
            if (value != null) {
                preferenceRepository.putLong(LAST_SEEN, value)
            }
        }
}
