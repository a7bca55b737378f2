/*
 * Drives a schedule screen's date stepper and station picker. The view model holds the selected
 * day and fetches the stations; this controller copies that state into the view and reports
 * changes through the constructor callbacks. Construction refreshes the date labels, which fires
 * onDateChanged at once, then starts a station fetch and wires the previous and next arrows. Once
 * stations arrive, the view gets a PositionSelector that maps list positions to the selected
 * station id, which the controller keeps as its only mutable state.
 */
package com.quarator.sounds.ui.viewcontroller

import com.quarator.sounds.playback.metadata.StationId
import com.quarator.sounds.ui.view.schedule.DatePickerView
import com.quarator.sounds.ui.viewmodel.DatePickerViewModel
import com.quarator.sounds.ui.viewmodel.StationScheduleViewModel
import app.navigation2.PositionSelector
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success
import java.util.Date

class DatePickerViewController(
    private val datePickerView: DatePickerView,
    private val datePickerViewModel: DatePickerViewModel,
    private var selectedStationId: StationId,
    private val onDateChanged: (date: Date) -> Unit,
    private val onFetchStationsFailedCallback: () -> Unit,
    private val onFetchStationsSuccessCallback: () -> Unit,
    private val onStationChanged: (StationScheduleViewModel, date: Date) -> Unit
) {

    /**
     * Passes the date that is selected now, then refreshes the labels. The refresh calls
     * onDateChanged again with that same date, so a station change produces both callbacks.
     */
    private val stationChangedCallback =
        { station: StationScheduleViewModel ->
            onStationChanged(station, datePickerViewModel.selectedEntry.date)
            refreshDateLabels()
        }

    init {
        refreshDateLabels()
        datePickerView.setStationPickerContainerSkippableAccessibilityAction(datePickerViewModel.viewState)
        fetchStations()

        datePickerView.setOnPreviousClickListener {
            datePickerViewModel.previousDay()
            datePickerViewModel.trackDaySelection()
            refreshDateLabels()
        }

        datePickerView.setOnNextClickListener {
            datePickerViewModel.nextDay()
            datePickerViewModel.trackDaySelection()
            refreshDateLabels()
        }
    }

    private fun createStationPickerCallback(stations: List<StationScheduleViewModel>) =
        object : PositionSelector {
            // Returns -1 when the selected id is not in this list.
            override fun getPosition() = stations.indexOfFirst { it.stationId == selectedStationId }

            // Choosing the position of the station already selected does nothing: no stats and no
            // callback. An out-of-range position throws from the list index.
            override fun setPosition(position: Int) {
                val selectedStation = stations[position]
                if (selectedStation.stationId != selectedStationId) {
                    selectedStation.reportStats()
                    // Updated before the callback so getPosition already points at the new
                    // station.
                    selectedStationId = selectedStation.stationId
                    stationChangedCallback(stations[position])
                }
            }
        }

    private fun notifyFetchStationsFailed() {
        onFetchStationsFailedCallback()
    }

    private fun notifyFetchStationsSuccess(stations: List<StationScheduleViewModel>) {
        onFetchStationsSuccessCallback()
        // The selector captures this list, and each successful fetch builds a new selector. The
        // final lambda scrolls the view to the index the view passes in.
        datePickerView.setStations(
            stations,
            datePickerViewModel.theme,
            createStationPickerCallback(stations),
            datePickerViewModel.stationPicker,
            { selectedStationIndex ->
                datePickerView.scrollToPosition(selectedStationIndex)
            }
        )
    }

    /**
     * Can be called again after construction. A Success result goes to notifyFetchStationsSuccess
     * and a Failure result to notifyFetchStationsFailed.
     */
    fun fetchStations() {
        datePickerViewModel.fetchStations { result ->
            when (result) {
                is Success -> notifyFetchStationsSuccess(result.value)
                is Failure -> notifyFetchStationsFailed()
            }
        }
    }

    fun release() {
        datePickerViewModel.release()
    }

    /**
     * The previous and next descriptions are set from the neighbouring entries even when an arrow
     * is hidden. onDateChanged fires on every call, including from init and station changes, even
     * if the date has not moved.
     */
    fun refreshDateLabels() {
        datePickerView.setDateText(datePickerViewModel.selectedEntry.dateLabel)
        datePickerView.setPreviousDateDescription(datePickerViewModel.previousEntry.dateLabel)
        datePickerView.setNextDateDescription(datePickerViewModel.nextEntry.dateLabel)
        if (datePickerViewModel.hasPreviousDay()) datePickerView.showPreviousArrow()
        else datePickerView.hidePreviousArrow()

        if (datePickerViewModel.hasNextDay()) datePickerView.showNextArrow()
        else datePickerView.hideNextArrow()

        onDateChanged(datePickerViewModel.selectedEntry.date)
    }
}
