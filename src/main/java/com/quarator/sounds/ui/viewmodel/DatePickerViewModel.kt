/*
 * Steps a day selection through a prebuilt schedule of date entries and loads the stations to show
 * for it. The selection starts at today's entry. nextDay and previousDay move it by one entry but
 * stay put at either end, and every position check finds the selected entry again by comparing
 * formatted dates. trackDaySelection reports how far and in which direction the selection lies
 * from today, and fetchStations turns the module list into one station view model per playable, or
 * into a failure when there are none.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.images.ImageService
import app.theme3.CellThemeResolver
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.rms.modules.ModuleListService
import com.quarator.sounds.schedule.DatePickerEntry
import com.quarator.sounds.stats.DaySelection
import com.quarator.sounds.stats.StatsBroadcastService
import app.overlay.DefaultOverlayDecorationFactory
import app.cells.CellTheme
import playable.labels.OverlayDecorationFactory
import playable.labels.SkipAccessibilityDelegateFactory
import com.quarator.sounds.ui.viewmodel.factory.StationScheduleViewModelFactory
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import app.common2.formatDate
import app.datepicker.DatePickerModelBuilder
import kotlin.math.abs

class DatePickerViewModel(
    datePickerService: DatePickerModelBuilder,
    imageService: ImageService,
    private val statsBroadcastService: StatsBroadcastService,
    private val moduleListService: ModuleListService,
    themeService: CellThemeResolver,
    private val stationScheduleViewModelFactory: StationScheduleViewModelFactory
) : ViewModel() {

    /**
     * Built once per view model; all day navigation indexes into its entry list.
     */
    private val schedule = datePickerService.buildModel()

    private val themeStyle = themeService.defaultTheme()

    val stationPicker: OverlayDecorationFactory = DefaultOverlayDecorationFactory()

    val viewState = SkipAccessibilityDelegateFactory()

    val theme: CellTheme
        get() = themeStyle

    /**
     * At the last entry this returns the selected entry itself, so nextDay then changes nothing.
     */
    val nextEntry: DatePickerEntry
        get() = if (hasNextDay()) schedule.datePickerEntries[indexOfSelectedEntry() + 1] else selectedEntry

    val previousEntry: DatePickerEntry
        get() = if (hasPreviousDay()) schedule.datePickerEntries[indexOfSelectedEntry() - 1] else selectedEntry

    var selectedEntry: DatePickerEntry = schedule.findTodayEntry()

    /**
     * Matches on the formatted date rather than on object equality; -1 means no entry has the
     * selected date.
     */
    private fun indexOfSelectedEntry(): Int {
        schedule.datePickerEntries.forEachIndexed { index, datePickerEntry ->
            if (datePickerEntry.date.formatDate() == selectedEntry.date.formatDate()) return index
        }
        return -1
    }

    private fun containsPlayableDefinitions(result: com.quarator.sounds.util.Success<ModuleList>): Boolean {
        val moduleDefinitions = result.value.data.filterIsInstance<DisplayModuleDefinition>()
        if (moduleDefinitions.isEmpty()) return false
        // True as soon as any display module holds at least one PlayableDefinition; a null module
        // data list counts as none.
        return moduleDefinitions.any { moduleDefinition ->
            moduleDefinition.data?.filterIsInstance<PlayableDefinition>()?.isNotEmpty() ?: false
        }
    }

    private fun createStationViewModels(result: com.quarator.sounds.util.Success<ModuleList>): List<StationScheduleViewModel> {
        val stationScheduleViewModels = mutableListOf<StationScheduleViewModel>()
        result.value.data.filterIsInstance<DisplayModuleDefinition>().forEach { definition ->
            for (playable in definition.data?.filterIsInstance<PlayableDefinition>() ?: listOf()) {
                stationScheduleViewModels += stationScheduleViewModelFactory.createStationScheduleViewModel().apply {
                    // The position passed is the list size before this model is added, so it runs
                    // across modules: two playables in the first module get 0 and 1, and the next
                    // module's first playable gets 2.
                    updateFromPlayable(playable, definition.id, stationScheduleViewModels.size)
                }
            }
        }
        return stationScheduleViewModels
    }

    fun hasNextDay(): Boolean = indexOfSelectedEntry() != schedule.datePickerEntries.size - 1

    fun hasPreviousDay(): Boolean = indexOfSelectedEntry() != 0

    fun isToday(): Boolean = selectedEntry == schedule.findTodayEntry()

    fun nextDay() {
        selectedEntry = nextEntry
    }

    fun previousDay() {
        selectedEntry = previousEntry
    }

    fun resetToToday() {
        selectedEntry = schedule.findTodayEntry()
    }

    /**
     * Selected index minus today's index; with today at 3 and the selection at 5 this is 2.
     */
    private val dayOffset: Int
        get() {
            val indexToday = schedule.datePickerEntries.indexOf(schedule.findTodayEntry())
            return indexOfSelectedEntry() - indexToday
        }

    fun trackDaySelection() {
        val daySelection = when {
            dayOffset > 0 -> DaySelection.PLUS
            dayOffset < 0 -> DaySelection.MINUS
            dayOffset == 0 -> DaySelection.TODAY
            else -> throw IllegalStateException()
        }
        // The direction goes in daySelection and only the distance is sent, so an offset of -2 is
        // reported as MINUS with 2.
        statsBroadcastService.daySelected(daySelection, abs(dayOffset))
    }

    fun release() {
        // Intentionally empty.
    }

    fun fetchStations(onResult: (result2: Result2<List<StationScheduleViewModel>>) -> Unit) {
        moduleListService.getModules({ result ->
            when (result) {
                is Success -> {
                    // A successful list with no playables is passed on as a Failure, so callers
                    // handle both cases on one error path.
                    if (containsPlayableDefinitions(result)) {
                        onResult.invoke(Success(createStationViewModels(result)))
                    } else {
                        onResult.invoke(Failure(Error("No PlayableDefinitions found in moduleDefinition data list.")))
                    }
                }
                is Failure -> onResult.invoke(Failure(result.error))
            }
        }, null)
    }
}
