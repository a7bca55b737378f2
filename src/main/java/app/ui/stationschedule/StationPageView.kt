/*
 * Describes the station page screen: toolbar titles, content, placeholder and retry states, and
 * access to its date picker and module list.
 */
package app.ui.stationschedule

import androidx.appcompat.widget.Toolbar
import app.home.modules.ModuleListView

interface StationPageView {
    fun setStationTitle(stationTitle: String)

    fun showContent()

    fun hideContent()

    fun showPlaceholder()

    fun setRetryListener(listener: (() -> Unit)?)

    val moduleListPresenter: ModuleListView

    val datePicker: DatePickerView

    val toolbar: Toolbar

    fun setDefaultTitle()
}
