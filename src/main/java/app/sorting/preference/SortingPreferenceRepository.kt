/*
 * Persists one sort preference ID per sorting context as a string in the preference repository,
 * under a fixed key for each context.
 */
package app.sorting.preference

import app.notifications.storage.PreferenceRepository

class SortingPreferenceRepository(private val preferenceRepository: PreferenceRepository) {

    /**
     * The when is exhaustive, so a new SortingContext constant will not compile until it is given
     * a key.
     */
    private val SortingContext.preferenceKey: String
        get() = when (this) {
            SortingContext.CONTAINER_CATEGORIES -> "MODULE_SORT_CONTAINER_CATEGORIES"
            SortingContext.DOWNLOADS_CATEGORIES -> "MODULE_SORT_DOWNLOADS_OPTION_KEY"
        }

    /**
     * Returns null when nothing has been stored under that context's key.
     */
    fun getPreference(sortingContext: SortingContext): SortingPreference? =
        preferenceRepository.getString(sortingContext.preferenceKey, null)?.let { SortingPreference(it) }

    fun setPreference(sortingContext: SortingContext, preference: SortingPreference) {
        preferenceRepository.putString(sortingContext.preferenceKey, preference.preferenceId)
    }

    companion object
}
