/*
 * Keeps the current sort preference id for each sorting context in memory. Changes are written
 * through to the injected persistence repository, and per-context listeners are notified. Only
 * CONTAINER_CATEGORIES is seeded from persistence at construction; other contexts start empty
 * until written. applySortParameter turns a stored id into a "sort" request parameter when it
 * names a known SortOption.
 */
package app.sorting

import app.debounce.ChangeNotifier
import app.common2.ChangeNotifierImpl
import app.sorting.preference.SortingContext
import app.sorting.preference.SortingPreference
import app.sorting.preference.SortingPreferenceRepository
import app.sorting.preference.SortingPreferenceWriter

/**
Holds sort preferences in memory and writes changes through to the persistence service
 **/
class SortPreferenceRepository(private val persistenceService: SortingPreferenceRepository): SortingPreferenceWriter {

    enum class SortOption(val parameterValue: String){
        TITLE("title"),
        POPULAR("popular"),
        LATEST("latest")
        ;

        companion object{
            /**
             * Matches on parameterValue, not on the enum name, so "title" is valid while "TITLE"
             * is not.
             */
            fun isValidParameter(id: String): Boolean {
                return SortOption.values().any { it.parameterValue == id }
            }
        }
    }

    companion object

    /**
     * Preference ids keyed by context. A context has an entry only after write or, for
     * CONTAINER_CATEGORIES, a stored value found at construction.
     */
    private var preferences = mutableMapOf<SortingContext, String>()
    private val listeners = mutableMapOf<SortingContext, ChangeNotifier<Unit>>()

    init {
        //Only the container categories context is loaded from persistence
        SortingContext.CONTAINER_CATEGORIES.apply {
            persistenceService.getPreference(this)?.let {
                val preference: SortingPreference? = it
                preferences[this] = preference!!.preferenceId
            }
        }
    }

    override fun write(sortingContext: SortingContext, preference: SortingPreference) {
        // Writing an id equal to the stored one does nothing: no persistence call and no
        // notification. For example, writing "latest" twice to one context persists and notifies
        // once.
        if (preferences[sortingContext] != preference.preferenceId) {
            preferences[sortingContext] = preference.preferenceId
            persistenceService.setPreference(sortingContext, preference)
            listeners[sortingContext]?.notifyListeners(Unit)
        }
    }

    /**
     * Builds a new SortingPreference from the stored id. Returns null for a context that was never
     * seeded or written.
     */
    fun getPreference(sortingContext: SortingContext): SortingPreference? {
        return preferences[sortingContext]?.let {
            SortingPreference(it)
        }
    }

    /**
     * A missing or unknown id leaves the map untouched, so an existing "sort" entry is neither
     * replaced nor removed.
     */
    fun applySortParameter(sortingContext: SortingContext, parameters: MutableMap<String, String>) {
        val sortParameter = getPreference(sortingContext)?.preferenceId
        if (sortParameter != null && SortOption.isValidParameter(sortParameter)) {
            parameters["sort"] = sortParameter
        }
    }

    fun addListener(sortingContext: SortingContext, listener: (Unit) -> Unit) {
        // A notifier is created lazily for each context on its first listener. Listeners only hear
        // writes made after they are added.
        val preferenceListeners = listeners[sortingContext] ?: ChangeNotifierImpl<Unit>().also {
            listeners[sortingContext] = it
        }
        preferenceListeners.addListener(listener)
    }

    fun removeListener(sortingContext: SortingContext, listener: (Unit) -> Unit) {
        listeners[sortingContext]?.removeListener(listener)
    }
}
