/*
 * Controls a station schedule page: a date picker presenter selects the station and date, and each
 * change tears down and rebuilds a ModuleListViewController that fetches schedule modules for that
 * station and date. When module loading completes, airing items receive live metadata and every
 * module is marked exhausted. If the picker flag is set, a date other than today is reset and the
 * list scrolls to the airing item. The completion listener is set in init and cleared in onStop,
 * where the module controller is also released and the picker disposed.
 */
package com.quarator.sounds.ui.viewcontroller

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.container4.ScheduleItemViewModel
import app.container4.ScheduleModuleViewModel
import app.container4.StationModuleItem
import app.containerpage.DatePickerPresenter
import app.flags.ui.DismissMessage
import app.ui.stationschedule.StationPageView
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import java.util.Date

class ScheduleViewController(private val view: StationPageView,
                             private val messageMarshal: MessageMarshal,
                             private val viewModel: ScheduleModuleViewModel,
                             toolbarSettingCallback: ((Toolbar?) -> Unit)
) {

    private var moduleListController: ModuleListViewController? = null

    private val datePicker: DatePickerPresenter

    init {
        view.showContent()
        // Registered before the date picker's callbacks are wired, so any module load they start
        // already has the completion handler in place.
        setModuleUpdateListener()

        datePicker = DatePickerPresenter(view.datePicker,
                viewModel.datePickerViewModel,
                viewModel.stationId)
        datePicker.onDateChanged = { date, _ -> onDateChanged(date) }
        datePicker.onError = ::onFetchStationsFailed
        // onLoading is routed to onFetchStationsSuccess, which hides the content while stations
        // load; onError shows the placeholder instead.
        datePicker.onLoading = ::onFetchStationsSuccess
        datePicker.onStationSelected = ::onStationChanged
        datePicker.initialize()
        toolbarSettingCallback(view.toolbar)
        setStationName(viewModel.stationTitle)
        view.setRetryListener {
            // Retry re-observes stations rather than reloading modules.
            datePicker.observeStations()
        }
    }

    private fun updateScheduleItems() {
        for (module in viewModel.scheduleModuleList.currentModules()) {
            val items = module.items ?: continue
            for (item in items) {
                // Only airing schedule items are updated; modules whose items are null are
                // skipped.
                if (item is ScheduleItemViewModel && item.isAiring)
                    item.updateLiveMetadata(viewModel.metadataForCurrentLiveItem)
            }
        }
    }

    private fun refreshIfStale() {
        if (!viewModel.datePickerViewModel.isSelectedToday()) {
            viewModel.reset()
            onDateSelected()
        }
    }

    private fun setModuleUpdateListener() {
        viewModel.scheduleModuleList.setOnComplete {
            updateScheduleItems()
            for (module in viewModel.scheduleModuleList.currentModules()) {
                module.exhausted = true
            }
            if (viewModel.isPickerVisible) {
                viewModel.isPickerVisible = false
                // The flag is cleared first, so this branch runs once each time the flag is set.
                refreshIfStale()
                scrollToCurrentItem()
            }
        }
    }

    private fun setStationName(name: String?) {
        if (name != null) view.setStationTitle(name) else view.setDefaultTitle()
    }

    private fun loadModules(viewModel: ScheduleModuleViewModel,
                            marshal: MessageMarshal,
                            view: StationPageView,
                            date: Date) {
        // The previous controller is released before being replaced, so the old one lets go before
        // a new one binds to the same presenter.
        moduleListController?.release()
        moduleListController = ModuleListViewController(viewModel.scheduleModuleList, marshal, view.moduleListPresenter)
        // The parameters shadow the fields of the same names; the metadata pairs the current
        // stationId with the chosen date.
        val scheduleMetaData = mapOf("serviceId" to viewModel.stationId,
                "date" to date)
        moduleListController?.setMetadata(scheduleMetaData)
        moduleListController?.fetchModules()
    }

    private fun clearModuleUpdateListener() {
        viewModel.scheduleModuleList.setOnComplete(null)
    }

    private fun onDateChanged(date: Date) {
        viewModel.scheduleModuleList.onStart()
        loadModules(viewModel, messageMarshal, view, date)
    }

    private fun onStationChanged(station: StationModuleItem, date: Date) {
        viewModel.scheduleModuleList.onStart()
        viewModel.showStation(station.stationId,
                station.stationTitle,
                station.playableMetadata,
                station.journeyOrigin)
        // The title is read back from the view model after showStation, and the default title is
        // used when it is null.
        setStationName(viewModel.stationTitle)
        loadModules(viewModel, messageMarshal, view, date)
    }

    private fun onFetchStationsFailed() {
        view.showPlaceholder()
    }

    private fun onFetchStationsSuccess() {
        view.hideContent()
    }

    private fun onDateSelected() {
        onDateChanged(viewModel.datePickerViewModel.selectedEntry.date)
        datePicker.updateView()
    }

    fun getViewModel() = viewModel

    fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                messageMarshal.handle(DismissMessage)
                return true
            }
        }
        // A null item, or any id other than home, is left unhandled.
        return false
    }

    fun onStop() {
        moduleListController?.release()
        clearModuleUpdateListener()
        datePicker.dispose()
    }

    fun scrollToCurrentItem() {
        var scrollIndex: Int? = null
        for (module in viewModel.scheduleModuleList.currentModules()) {
            val items = module.items ?: continue
            items.forEachIndexed { index, item ->
                if (item is ScheduleItemViewModel && item.isAiring) {
                    // Indices are positions within one module's items, and later matches overwrite
                    // earlier ones: with module A airing at 2 and module B airing at 0,
                    // scrollIndex ends as 0; with no airing item, nothing scrolls.
                    scrollIndex = index
                }
            }
        }
        scrollIndex?.let { view.moduleListPresenter.scrollToPosition(it) }
    }

    fun sendClick(click: Click, origin: JourneyOrigin?, context: ProgrammeContext?) {
        viewModel.sendClick(click, origin, context)
    }
}
