/*
 * Describes the date picker: a carousel of station items whose press callback receives an item
 * position, previous and next arrows whose click listeners, accessibility descriptions and
 * visibility are set separately, a date label, scrolling to a position, and an accessibility
 * delegate for skipping the module.
 */
package app.ui.stationschedule

import app.cells.CellTheme
import app.container4.StationModuleItem
import app.navigation2.PositionSelector
import playable.labels.OverlayDecorationFactory
import playable.labels.SkipAccessibilityDelegateFactory

interface DatePickerView {
    fun setStations(
        stationSchedules: List<StationModuleItem>,
        theme: CellTheme,
        selectedItemProvider: PositionSelector,
        displayableListAccessibilityDelegateProvider: OverlayDecorationFactory,
        stationPressedCallback: (Int) -> Unit
    )

    fun setOnPreviousClickListener(listener: () -> Unit)
    fun setOnNextClickListener(listener: () -> Unit)

    fun setPreviousDescription(previousDate: String)
    fun setNextDescription(nextDate: String)

    fun setDateText(dateText: String)

    fun showNextButton()
    fun showPreviousButton()

    fun hideNextButton()
    fun hidePreviousButton()

    fun scrollToStation(position: Int)

    fun setModuleAccessibilityDelegate(moduleAccessibilityDelegateProvider: SkipAccessibilityDelegateFactory)
}
