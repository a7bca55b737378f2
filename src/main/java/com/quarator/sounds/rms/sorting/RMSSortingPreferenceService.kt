/*
 * Keeps sorting preference ids per SortingContext in memory, persists them through
 * SortingPreferenceRepository, and emits a per-context signal when a written id differs from the
 * cached one. Reads come only from the cache. addSortParameter turns a cached id into an RMS sort
 * parameter when it matches a SupportedSortType.
 */
package com.quarator.sounds.rms.sorting

import app.sorting.preference.SortingContext
import app.sorting.preference.SortingPreference
import app.sorting.preference.SortingPreferenceRepository
import app.sorting.preference.SortingPreferenceWriter
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Signal

class RMSSortingPreferenceService(
        private val persistenceService: SortingPreferenceRepository) : SortingPreferenceWriter {

    private val sortValues: MutableMap<SortingContext, String> = mutableMapOf()
    private val sortChangeListeners: MutableMap<SortingContext, Observable<Unit>> = mutableMapOf()

    init {
        // Only CONTAINER_CATEGORIES is preloaded; other contexts return null until they are
        // written.
        arrayOf(SortingContext.CONTAINER_CATEGORIES).forEach {
            persistenceService.getPreference(it)?.let { preference -> sortValues[it] = preference.preferenceId }
        }
    }

    override fun write(sortingContext: SortingContext, preference: SortingPreference) {
        // Writing the cached id again neither persists nor notifies. The cache is updated before
        // the signal is emitted, so listeners that call getPreference see the new id.
        when (sortValues[sortingContext]) {
            preference.preferenceId -> { }
            else -> {
                sortValues[sortingContext] = preference.preferenceId
                persistenceService.setPreference(sortingContext, preference)
                sortChangeListeners[sortingContext]?.emit(Unit)
            }
        }
    }

    fun getPreference(sortingContext: SortingContext): SortingPreference? {
        return sortValues[sortingContext]?.let { SortingPreference(it) }
    }

    /**
     * Adds the sort parameter for RMS requests based on the stored value, if that value is supported.
     */
    fun addSortParameter(sortingContext: SortingContext, parameters: MutableMap<String, String>) {
        val sortValue = getPreference(sortingContext)?.preferenceId
        if (sortValue != null && SupportedSortType.isSupported(sortValue)) {
            // Example: a cached "popular" sets sort to popular, replacing any existing value; a
            // cached "oldest" leaves the map untouched.
            parameters["sort"] = sortValue
        }
    }

    fun addChangeListener(sortingContext: SortingContext, listener: (Unit) -> Unit) {
        // Signals are created lazily, so removing a listener from a context that never had one
        // does nothing.
        sortChangeListeners.getOrPut(sortingContext) { Signal() }.addListener(listener)
    }

    fun removeChangeListener(sortingContext: SortingContext, listener: (Unit) -> Unit) {
        sortChangeListeners[sortingContext]?.removeListener(listener)
    }

    enum class SupportedSortType(val parameterValue: String) {
        TITLE("title"),
        POPULAR("popular"),
        LATEST("latest");

        companion object {
            /**
             * Matching is exact and case-sensitive: "title" passes, "Title" does not.
             */
            fun isSupported(id: String) = SupportedSortType.values().any { it.parameterValue == id }
        }
    }
}
