/*
 * Holds the sorting options for one list and saves the user's choice. setSorting sets the context
 * and options, and selectOption updates the current choice and writes it through the preference
 * writer chosen for that context. setSorting must run first, because reading either lateinit
 * property before then throws.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.sorting.preference.SortingContext
import app.sorting.preference.SortingPreference
import app.sorting.preference.SortingPreferenceWriter
import com.quarator.sounds.sorting.ListSortingOption
import com.quarator.sounds.sorting.ListSortingOptions

class SortingViewModel(
    private val rmsSortingPreferenceService: SortingPreferenceWriter,
    private val downloadsSortOptionsService: SortingPreferenceWriter
) : ViewModel()
{
    lateinit var sortingOptions: ListSortingOptions
    private lateinit var sortingContext: SortingContext

    private fun getSortingService(): SortingPreferenceWriter {
        // Covers both contexts: container categories use the first writer, and downloads
        // categories use the second.
        return when (sortingContext) {
            SortingContext.CONTAINER_CATEGORIES -> rmsSortingPreferenceService
            SortingContext.DOWNLOADS_CATEGORIES -> downloadsSortOptionsService
        }
    }

    fun isCurrentChoice(item: ListSortingOption): Boolean {
        // Compares with ==, so an equal option counts as the current one even if it is a separate
        // instance.
        return sortingOptions.currentChoice == item
    }

    fun setSorting(sortingContext: SortingContext, sortingOptions: ListSortingOptions) {
        this.sortingContext = sortingContext
        this.sortingOptions = sortingOptions
    }

    fun selectOption(item: ListSortingOption) {
        // The in-memory choice changes before the write, and only the option's id is stored.
        sortingOptions.currentChoice = item
        val sortingService = getSortingService()
        sortingService.write(sortingContext, SortingPreference(item.id))

    }
}
