package com.quarator.sounds.rms.sorting

import com.quarator.sounds.sorting.ListSortingContext
import com.quarator.sounds.sorting.SortingPersistenceService
import com.quarator.sounds.sorting.SortingPreference
import com.quarator.sounds.sorting.SortingPreferenceService
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Signal

class RMSSortingPreferenceService(
        private val persistenceService: SortingPersistenceService) : SortingPreferenceService {

    private val sortValues: MutableMap<ListSortingContext, String> = mutableMapOf()
    private val sortChangeListeners: MutableMap<ListSortingContext, Observable<Unit>> = mutableMapOf()

    init {
        // Only CONTAINER_CATEGORIES is restored at startup. Other contexts have no preference
        // until set.
        arrayOf(ListSortingContext.CONTAINER_CATEGORIES).forEach {
            persistenceService.loadPreference(it)?.let { preference -> sortValues[it] = preference.getValue() }
        }
    }

    override fun setPreference(sortingContext: ListSortingContext, preference: SortingPreference) {
        // Setting the stored value again does nothing: no save and no listener emit.
        when (sortValues[sortingContext]) {
            preference.getValue() -> { }
            else -> {
                // Memory is updated before emitting, so a listener calling getPreference sees the
                // new value.
                sortValues[sortingContext] = preference.getValue()
                persistenceService.savePreference(sortingContext, preference)
                sortChangeListeners[sortingContext]?.emit(Unit)
            }
        }
    }

    override fun getPreference(sortingContext: ListSortingContext): SortingPreference? {
        return sortValues[sortingContext]?.let { SortingPreference(it) }
    }

    /**
     * Adds the sort parameter for RMS requests based on the stored value, if that value is supported.
     */
    fun addSortParameter(sortingContext: ListSortingContext, parameters: MutableMap<String, String>) {
        val sortValue = getPreference(sortingContext)?.getValue()
        // Unsupported values are still stored and returned, but never sent. Any existing "sort"
        // entry is left as it is.
        if (sortValue != null && SupportedSortType.isSupported(sortValue)) {
            parameters["sort"] = sortValue
        }
    }

    fun addChangeListener(sortingContext: ListSortingContext, listener: (Unit) -> Unit) {
        // The Signal is created lazily. A context that never had a listener emits nothing on
        // change.
        sortChangeListeners.getOrPut(sortingContext) { Signal() }.addListener(listener)
    }

    fun removeChangeListener(sortingContext: ListSortingContext, listener: (Unit) -> Unit) {
        sortChangeListeners[sortingContext]?.removeListener(listener)
    }

    enum class SupportedSortType(val parameterValue: String) {
        TITLE("title"),
        POPULAR("popular"),
        LATEST("latest");

        companion object {
            /**
             * Matching is exact against parameterValue, not the enum name: "title" passes, "TITLE"
             * does not.
             */
            fun isSupported(id: String) = SupportedSortType.values().any { it.parameterValue == id }
        }
    }
}
