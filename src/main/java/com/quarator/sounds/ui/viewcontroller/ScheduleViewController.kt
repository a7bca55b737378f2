package com.quarator.sounds.ui.viewcontroller

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.flags.ui.DismissMessage
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.schedule.ScheduleView
import com.quarator.sounds.ui.viewmodel.ScheduleItemViewModel
import com.quarator.sounds.ui.viewmodel.ScheduleViewModel
import com.quarator.sounds.ui.viewmodel.StationScheduleViewModel
import java.util.Date

class ScheduleViewController(private val view: ScheduleView,
                             private val messageMarshal: MessageMarshal,
                             private val viewModel: ScheduleViewModel,
                             toolbarSettingCallback: ((Toolbar?) -> Unit)
) {

    private var moduleListController: ModuleListViewController? = null

    private val datePicker: DatePickerViewController

    init {
        view.setUpViews()
        setModuleUpdateListener()

        datePicker = DatePickerViewController(view.datePickerView(),
                viewModel.datePickerViewModel(),
                viewModel.serviceId(),
                ::onDateChanged,
                ::onFetchStationsFailed,
                ::onFetchStationsSuccess,
                ::onStationChanged)
        view.setUpToolbar(toolbarSettingCallback)
        setStationName(viewModel.stationName())
        view.setOnRetryListener {
            datePicker.fetchStations()
        }
    }

    private fun updateScheduleItems() {
        for (module in viewModel.moduleListViewModel().modules()) {
            val items = module.items() ?: continue
            for (item in items) {
                // Only items currently on air get fresh on-air info; other items are left as they
                // are.
                if (item is ScheduleItemViewModel && item.isOnAir())
                    item.updateOnAir(viewModel.onAirInfo())
            }
        }
    }

    private fun refreshIfStale() {
        // When a day other than today is selected, it switches to today and reloads the modules
        // for that date.
        if (!viewModel.datePickerViewModel().isCurrentDaySelected()) {
            viewModel.selectCurrentDay()
            onDateSelected()
        }
    }

    private fun setModuleUpdateListener() {
        viewModel.moduleListViewModel().setOnUpdateListener {
            updateScheduleItems()
            for (module in viewModel.moduleListViewModel().modules()) {
                module.setSortEnabled(true)
            }
            // The flag is cleared before refreshIfStale because its reload triggers another
            // update, and that update must not run this branch again.
            if (viewModel.isInitialUpdate()) {
                viewModel.setInitialUpdate(false)
                refreshIfStale()
                scrollToCurrentItem()
            }
        }
    }

    private fun setStationName(name: String?) {
        if (name != null) view.showStationName(name) else view.hideStationName()
    }

    private fun loadModules(viewModel: ScheduleViewModel,
                            marshal: MessageMarshal,
                            view: ScheduleView,
                            date: Date) {
        moduleListController = ModuleListViewController(viewModel.moduleListViewModel(), marshal, view.moduleListView())
        // The fetched modules are tied to this station and date through the serviceId and date
        // metadata keys.
        val scheduleMetaData = mapOf("serviceId" to viewModel.serviceId(),
                "date" to date)
        moduleListController?.setMetadata(scheduleMetaData)
        moduleListController?.fetchModules()
    }

    private fun clearModuleUpdateListener() {
        viewModel.moduleListViewModel().setOnUpdateListener(null)
    }

    private fun onDateChanged(date: Date) {
        viewModel.moduleListViewModel().clearModules()
        loadModules(viewModel, messageMarshal, view, date)
    }

    private fun onStationChanged(station: StationScheduleViewModel, date: Date) {
        // Old modules are cleared before the station changes, so the list never shows one
        // station's items under another station's name.
        viewModel.moduleListViewModel().clearModules()
        viewModel.updateStation(station.id(),
                station.name(),
                station.playableResourceId(),
                station.isAvailable())
        setStationName(viewModel.stationName())
        loadModules(viewModel, messageMarshal, view, date)
    }

    private fun onFetchStationsFailed() {
        view.showStationsError()
    }

    private fun onFetchStationsSuccess() {
        view.hideStationsError()
    }

    private fun onDateSelected() {
        onDateChanged(viewModel.datePickerViewModel().selectedDay().date)
        datePicker.refreshDateLabels()
    }

    fun getViewModel() = viewModel

    /**
     * Returns true only after handling home with a dismiss; any other item, or null, returns false
     * so the caller can handle it.
     */
    fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                messageMarshal.handle(DismissMessage)
                return true
            }
        }
        return false
    }

    /**
     * Releases the module controller and detaches the update listener before releasing the date
     * picker, so no late update reaches a released picker.
     */
    fun onStop() {
        moduleListController?.release()
        clearModuleUpdateListener()
        datePicker.release()
    }

    fun scrollToCurrentItem() {
        // The index counts positions within a single module. If several items are on air, the last
        // one found wins, and when none is on air no scroll happens.
        var scrollIndex: Int? = null
        for (module in viewModel.moduleListViewModel().modules()) {
            val items = module.items() ?: continue
            items.forEachIndexed { index, item ->
                if (item is ScheduleItemViewModel && item.isOnAir()) {
                    scrollIndex = index
                }
            }
        }
        scrollIndex?.let { view.moduleListView().scrollToPosition(it) }
    }

    fun sendClick(click: Click, origin: JourneyOrigin?, context: ProgrammeContext?) {
        viewModel.sendClickEvent(click, origin, context)
    }
}
