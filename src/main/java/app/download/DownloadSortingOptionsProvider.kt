/*
 * Supplies the sort choices for the downloads list and saves the user's pick. It offers ADDED,
 * A_TO_Z and EXPIRY with localised titles and reads the saved choice back from the
 * downloads-categories context. After each write it notifies the registered listeners, which
 * receive only Unit and no detail of what changed.
 */
package app.download

import android.content.res.Resources
import app.library.SortOrder
import app.sorting.preference.SortingContext
import app.sorting.preference.SortingPreference
import app.sorting.preference.SortingPreferenceRepository
import app.sorting.preference.SortingPreferenceWriter
import com.quarator.sounds.sorting.ListSortingOption
import com.quarator.sounds.sorting.ListSortingOptions
import app.common2.ChangeNotifierImpl

class DownloadSortingOptionsProvider(
        private val persistenceService: SortingPreferenceRepository,
        private val resources: Resources
) : SortingPreferenceWriter {
    /**
     * List order is the order shown. The list and its titles are rebuilt on every call, so they
     * use the current resources.
     */
    private fun buildSortingOptions(): List<ListSortingOption> {
        return listOf(
                SortOrder.ADDED.toSortingOption(),
                SortOrder.A_TO_Z.toSortingOption(),
                SortOrder.EXPIRY.toSortingOption()
        )
    }

    /**
     * Pairs the localised title with the enum name. That name is what valueOf parses back when the
     * saved preference is read.
     */
    private fun SortOrder.toSortingOption(): ListSortingOption {
        return ListSortingOption(
                resources.getString(this.titleResId),
                this.name
        )
    }

    /**
     * Always reads the DOWNLOADS_CATEGORIES context, whatever context write was given.
     * It falls back to ADDED when nothing is saved. valueOf throws IllegalArgumentException for an
     * id that is not a SortOrder name.
     */
    private fun currentSortingOption(): ListSortingOption {
        return persistenceService.getPreference(SortingContext.DOWNLOADS_CATEGORIES)
                ?.let {
                    SortOrder.valueOf(it.preferenceId).toSortingOption()
                }?: defaultSortingOption()
    }

    override fun write(sortingContext: SortingContext, preference: SortingPreference) {
        persistenceService.setPreference(sortingContext, preference)
        // Listeners are told only after setPreference returns, so a listener that reloads sees the
        // new value.
        changeNotifier.notifyListeners(Unit)
    }

    fun getSortingOptions(): ListSortingOptions {
        // No title is given here. The fallback is already applied inside currentChoice.
        return ListSortingOptions(
                sortChoiceTitle = null,
                optionList = buildSortingOptions(),
                currentChoice = currentSortingOption()
        )
    }

    /**
     * This is declared after the methods that use it, but it is initialised during construction,
     * before any of those methods can run.
     */
    private val changeNotifier = ChangeNotifierImpl<Unit>()

    fun addListener(listener: (Unit) -> Unit) {
        changeNotifier.addListener(listener)
    }

    fun removeListener(listener: (Unit) -> Unit) {
        changeNotifier.removeListener(listener)
    }

    companion object {
        private val defaultSortType = SortOrder.ADDED
    }

    private fun defaultSortingOption(): ListSortingOption = defaultSortType.toSortingOption()
}
