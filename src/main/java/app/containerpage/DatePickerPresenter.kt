/*
 * Drives a station schedule date picker. Previous and next clicks move the view model's selected
 * entry, then updateView redraws the labels and button visibility and reports the date and index
 * through onDateChanged. initialize draws the current date and loads stations. On success the view
 * gets the list with a position selector; on failure onError runs. Picking a different station
 * updates selectedStationId, sends that station's stats context and calls onStationSelected, and
 * dispose clears the view model's result callback.
 */
package app.containerpage

import app.container4.StationModuleItem
import app.container4.StationScheduleViewModel
import app.navigation2.PositionSelector
import app.ui.stationschedule.DatePickerView
import com.quarator.sounds.legacymetadata.StationId
import result.LegacyResult
import java.util.Date

class DatePickerPresenter(
    private val datePickerView: DatePickerView,
    private val datePickerViewModel: StationScheduleViewModel,
    private var selectedStationId: StationId
) {

    /**
     * All callbacks default to no-ops; assign them before initialize, because its first updateView
     * already calls onDateChanged.
     */
    var onError: () -> Unit = {}
    var onLoading: () -> Unit = {}
    var onStationSelected: (stationScheduleViewModel: StationModuleItem, selectedDate: Date) -> Unit =
        { _, _ -> }
    var onDateChanged: (newDate: Date, newPosition: Int) -> Unit = { _, _ -> }

    /**
     * Reports the station with the date currently selected, then redraws, which fires
     * onDateChanged again.
     */
    private val onItemSelected = { stationScheduleViewModel: StationModuleItem ->
        onStationSelected(stationScheduleViewModel, datePickerViewModel.selectedEntry.date)
        updateView()
    }

    init {
        datePickerView.setModuleAccessibilityDelegate(datePickerViewModel.skipAccessibilityDelegateFactory)
        datePickerView.setOnPreviousClickListener {
            datePickerViewModel.selectPrevious()
            updateView()
        }
        datePickerView.setOnNextClickListener {
            datePickerViewModel.selectNext()
            updateView()
        }
    }

    private fun createSelector(stations: List<StationModuleItem>) = object : PositionSelector {
        // Selecting the station that is already selected does nothing: no stats are sent and no
        // callback runs. An index outside the list throws.
        override fun setPosition(index: Int) {
            stations[index].let {
                if (it.stationId != selectedStationId) {
                    it.sendStatsContext()
                    selectedStationId = it.stationId
                    onItemSelected(stations[index])
                }
            }
        }

        // Returns -1 when the selected station is not in the current list.
        override fun getPosition(): Int = stations.indexOfFirst { it.stationId == selectedStationId }
    }

    private fun notifyLoadFailed() {
        onError()
    }

    private fun showStations(stations: List<StationModuleItem>) {
        // onLoading fires when stations arrive, just before they are handed to the view; the
        // trailing lambda lets the view scroll itself to a position.
        onLoading()
        datePickerView.setStations(
            stations,
            datePickerViewModel.theme,
            createSelector(stations),
            datePickerViewModel.downloadState,
        ) { position -> datePickerView.scrollToStation(position) }
    }

    fun observeStations() {
        // On success, the payload list goes to showStations. On failure, only onError is called,
        // and the cause is dropped.
        datePickerViewModel.loadModules { result ->
            if (result is LegacyResult.LegacySuccess) {
                showStations(result.payload)
            } else if (result is LegacyResult.LegacyFailure) {
                notifyLoadFailed()
            }
        }
    }


    fun initialize() {
        updateView()
        observeStations()
    }

    fun dispose() {
        datePickerViewModel.clearResultCallback()
    }

    fun updateView() {
        datePickerView.setDateText(datePickerViewModel.selectedEntry.dateLabel)
        datePickerView.setPreviousDescription(datePickerViewModel.getPreviousEntry().dateLabel)
        datePickerView.setNextDescription(datePickerViewModel.getNextEntry().dateLabel)
        if (datePickerViewModel.hasPrevious()) {
            datePickerView.showPreviousButton()
        } else {
            datePickerView.hidePreviousButton()
        }
        if (datePickerViewModel.hasNext()) {
            datePickerView.showNextButton()
        } else {
            datePickerView.hideNextButton()
        }
        // Called on every updateView, including the first draw and after a station selection, even
        // when the date has not changed.
        onDateChanged(
            datePickerViewModel.selectedEntry.date,
            datePickerViewModel.getSelectedIndex()
        )
    }

}
