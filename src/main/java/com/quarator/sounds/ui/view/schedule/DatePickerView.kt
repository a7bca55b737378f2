package com.quarator.sounds.ui.view.schedule

import app.cells.CellTheme
import app.navigation2.PositionSelector
import com.quarator.sounds.ui.viewmodel.StationScheduleViewModel
import playable.labels.OverlayDecorationFactory
import playable.labels.SkipAccessibilityDelegateFactory

/**
 * The schedule's date picker: the selected day with arrows to the days around it, and the
 * carousel of stations above it.
 */
interface DatePickerView {
    fun setDateText(dateText: String)
    fun setPreviousDateDescription(previousDate: String)
    fun setNextDateDescription(nextDate: String)
    fun showPreviousArrow()
    fun hidePreviousArrow()
    fun showNextArrow()
    fun hideNextArrow()
    fun setOnPreviousClickListener(listener: () -> Unit)
    fun setOnNextClickListener(listener: () -> Unit)
    fun scrollToPosition(position: Int)
    fun setStationPickerContainerSkippableAccessibilityAction(moduleAccessibilityDelegateProvider: SkipAccessibilityDelegateFactory)
    fun setStations(
        stationSchedules: List<StationScheduleViewModel>,
        theme: CellTheme,
        selectedItemProvider: PositionSelector,
        displayableListAccessibilityDelegateProvider: OverlayDecorationFactory,
        stationPressedCallback: (Int) -> Unit
    )
}
