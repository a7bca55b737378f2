/*
 * Backs a station schedule screen by holding the selected date and turning fetched modules into
 * bound StationModuleItems. loadModules sends the service result through hasPlayableItems and then
 * buildModuleItems before calling back. Date navigation keeps one selectedEntry, which starts at
 * today's entry. Each move looks up the current position in the picker entries by formatted date.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.cells.CellTheme
import app.common2.formatDate
import app.datepicker.DatePickerModel
import app.datepicker.DatePickerModelBuilder
import app.image3.FetchedImage
import app.image3.ImageLoader
import app.modules4.ModuleListSource
import app.playqueue7.StatsDispatcher
import app.theme3.CellThemeResolver
import app.viewmodel.NavigationProvider
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.schedule.DatePickerEntry
import app.overlay.DefaultOverlayDecorationFactory
import playable.labels.OverlayDecorationFactory
import playable.labels.SkipAccessibilityDelegateFactory
import result.LegacyResult
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess

class StationScheduleViewModel(
    datePickerService: DatePickerModelBuilder,
    private val imageService: ImageLoader,
    private val statsBroadcastService: StatsDispatcher,
    private val moduleListService: ModuleListSource,
    themeService: CellThemeResolver,
    private val stationScheduleViewModelFactory: NavigationProvider
) : ViewModel() {
    /**
     * The picker is built once, and every index-based navigation method reads from its entry list.
     */
    private val datePicker: DatePickerModel = datePickerService.buildModel()
    var selectedEntry: DatePickerEntry = datePicker.findTodayEntry()
    private var resultCallback: ((LegacyResult<FetchedImage>) -> Unit)? = null
    val downloadState: OverlayDecorationFactory = DefaultOverlayDecorationFactory()
    val skipAccessibilityDelegateFactory: SkipAccessibilityDelegateFactory = SkipAccessibilityDelegateFactory()
    val theme: CellTheme = themeService.defaultTheme()

    /**
     * Only PlayableDefinitions inside DisplayModuleDefinitions are kept. The position passed to
     * bind is the running count across all modules, not within one module. For example, two
     * playables in module A and one in module B get positions 0, 1 and 2.
     */
    private fun buildModuleItems(moduleResult: LegacySuccess<ModuleList?>): List<StationModuleItem> {
        val moduleItems = mutableListOf<StationModuleItem>()
        // A null payload or null data list becomes an empty list, so the method returns an empty
        // result instead of throwing.
        moduleResult.payload?.data.orEmpty().filterIsInstance<DisplayModuleDefinition>().forEach { moduleDef ->
            moduleDef.data?.filterIsInstance<PlayableDefinition>()?.forEach { definition ->
                val viewModel = stationScheduleViewModelFactory.navigation
                viewModel.bind(
                    definition,
                    moduleDef.id,
                    moduleItems.size
                )
                moduleItems.add(viewModel)
            }
        }
        return moduleItems
    }

    /**
     * Returns true as soon as any display module holds at least one PlayableDefinition. Modules
     * whose data is null are skipped.
     */
    private fun hasPlayableItems(moduleResult: LegacySuccess<ModuleList?>): Boolean {
        val moduleList = moduleResult.payload?.data.orEmpty().filterIsInstance<DisplayModuleDefinition>()

        if (moduleList.isEmpty()) {
            return false
        }

        for (moduleDef in moduleList) {
            val data = moduleDef.data ?: continue
            val playableList = data.filterIsInstance<PlayableDefinition>()
            if (playableList.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    fun loadModules(onResult: (LegacyResult<List<StationModuleItem>>) -> Unit) {
        moduleListService.getModules({ moduleResult ->
            when (moduleResult) {
                is LegacySuccess -> {
                    // Because this check runs first, a success passed to onResult never carries an
                    // empty item list. A result with no playables is reported as a failure
                    // instead.
                    if (!hasPlayableItems(moduleResult)) {
                        val exception = Exception("No PlayableDefinitions found in moduleDefinition data list.")
                        onResult.invoke(LegacyFailure(exception))
                    } else {
                        onResult.invoke(LegacySuccess(buildModuleItems(moduleResult)))
                    }
                }
                is LegacyFailure -> {
                    // The service's own cause is forwarded unchanged.
                    onResult.invoke(LegacyFailure(moduleResult.cause))
                }
            }
        })
    }

    fun clearResultCallback() {
        resultCallback = null
    }

    /**
     * At the last entry, getNextEntry returns the current entry, so the selection stays where it
     * is.
     */
    fun selectNext() {
        selectedEntry = getNextEntry()
    }

    fun selectPrevious() {
        selectedEntry = getPreviousEntry()
    }

    fun selectToday() {
        selectedEntry = datePicker.findTodayEntry()
    }

    fun getNextEntry(): DatePickerEntry {
        // When the selected date matches no entry, the index is -1 and hasNext is true for a
        // non-empty list, so the next entry is the first one.
        return if (hasNext()) datePicker.datePickerEntries[getSelectedIndex() + 1] else selectedEntry
    }

    fun getPreviousEntry(): DatePickerEntry {
        return if (hasPrevious()) datePicker.datePickerEntries[getSelectedIndex() - 1] else selectedEntry
    }

    /**
     * Entries match when their formatted dates are equal, not when the objects are equal. The
     * result is -1 when nothing matches. Each call scans the whole list.
     */
    fun getSelectedIndex(): Int {
        return datePicker.datePickerEntries.indexOfFirst { entry ->
            entry.date.formatDate() == selectedEntry.date.formatDate()
        }
    }

    /**
     * This compares against the last index only, so hasNext is true at every other index,
     * including -1.
     */
    fun hasNext(): Boolean {
        return getSelectedIndex() != datePicker.datePickerEntries.size - 1
    }

    fun hasPrevious(): Boolean {
        return getSelectedIndex() != 0
    }

    /**
     * Unlike getSelectedIndex, this uses entry equality and asks the picker for today's entry
     * again on each call.
     */
    fun isSelectedToday(): Boolean {
        return selectedEntry == datePicker.findTodayEntry()
    }
}
