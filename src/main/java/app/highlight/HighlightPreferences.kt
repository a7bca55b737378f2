/*
 * Keeps the ids of highlights already seen as a string set under one preference key.
 */
package app.highlight

import app.notifications.storage.PreferenceRepository

class HighlightPreferences(private val preferenceRepository: PreferenceRepository) {
    fun isHighlightSeen(highlightId: String): Boolean {
        val highlightsAlreadySeen = preferenceRepository.getStringSet(
            HIGHLIGHTS_ALREADY_SEEN_PREFERENCE)
        // A missing set counts as not seen.
        return highlightsAlreadySeen?.contains(highlightId) == true
    }

    fun markHighlightSeen(highlightId: String) {
        // plus builds a new set instead of changing the stored one. With no stored set the result
        // holds only this id, and an id already present leaves the set as it was.
        val highlightsAlreadySeen = preferenceRepository.getStringSet(
            HIGHLIGHTS_ALREADY_SEEN_PREFERENCE)
            ?.plus(highlightId)
            ?: setOf(highlightId)
        preferenceRepository.putStringSet(
            HIGHLIGHTS_ALREADY_SEEN_PREFERENCE,
            highlightsAlreadySeen)
    }

    companion object {
        private const val HIGHLIGHTS_ALREADY_SEEN_PREFERENCE = "HIGHLIGHTS_ALREADY_SEEN_PREFERENCE"
    }
}
