/*
 * Drives a station schedule page: a date and station picker feeds in choices, and each choice
 * restarts the shared schedule module list and builds a fresh ModulesPresenter for the chosen
 * station and date. The constructor assigns the picker callbacks before initialize() runs and then
 * installs the completion hook. When the list completes, airing items get live metadata and
 * modules are marked exhausted. After a picker change, the selection is also checked and the list
 * is scrolled to the airing item. detach tears down the presenter, the hook and the picker.
 */
package app.containerpage

import android.view.MenuItem
import app.container4.ScheduleItemViewModel
import app.container4.ScheduleModuleViewModel
import app.container4.StationModuleItem
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.ui.stationschedule.StationPageView
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import java.util.Date

class ScheduleViewController(private val view: StationPageView,
                             private val messageMarshal: MessageMarshal,
                             private val datePickerViewController: DatePickerPresenter,
                             val viewModel: ScheduleModuleViewModel,
                             val moduleListUpdateListener: () -> Unit) {
    /**
     * Called for picker date changes and by notifyDateSelected; the index is reported only after
     * the new presenter is built.
     */
    private val onDateSelected: (Date, Int) -> Unit = { date, index ->
        viewModel.scheduleModuleList.onStart()
        createScheduleView(viewModel, messageMarshal, view, date)
        viewModel.sendDateSelected(index)
    }

    /**
     * The model's station is switched before the title is read and the view is rebuilt, so both
     * use the new station.
     */
    private val onStationChanged: (StationModuleItem, Date) -> Unit = { stationScheduleViewModel, date ->
        viewModel.scheduleModuleList.onStart()
        viewModel.showStation(stationScheduleViewModel.stationId,
                              stationScheduleViewModel.stationTitle,
                              stationScheduleViewModel.playableMetadata,
                              stationScheduleViewModel.journeyOrigin)
        showStationTitle(viewModel.stationTitle)
        createScheduleView(viewModel, messageMarshal, view, date)
    }

    private val onBackPressed: () -> Unit = {
        view.showPlaceholder()
    }

    private val onRefresh: () -> Unit = {
        view.hideContent()
    }

    /**
     * Null until the first date or station choice; each rebuild replaces it.
     */
    private var modulesPresenter: ModulesPresenter? = null

    init {
        datePickerViewController.onDateChanged = onDateSelected
        datePickerViewController.onError = onBackPressed
        datePickerViewController.onLoading = onRefresh
        datePickerViewController.onStationSelected = onStationChanged
        datePickerViewController.initialize()
        observeSchedule()
        showStationTitle(viewModel.stationTitle)

        // Retry reloads the station list through the picker, not the schedule itself.
        view.setRetryListener {
            datePickerViewController.observeStations()
        }

        view.showContent()
    }

    private fun updateScheduleSelection() {
        viewModel.scheduleModuleList.currentModules().forEach {
            it.items.orEmpty().filterIsInstance<ScheduleItemViewModel>()
                    .forEach({
                        // Only items flagged as airing get the current live metadata.
                        if (it.isAiring) it.updateLiveMetadata(viewModel.metadataForCurrentLiveItem)})
        }
    }

    private fun checkAndRefresh() {
        // When the selected date is no longer among the picker's entries, the model is reset and
        // the schedule is reloaded for the date the picker now holds.
        if (viewModel.datePickerViewModel.getSelectedIndex() == -1) {
            viewModel.reset()
            notifyDateSelected()
        }
    }

    private fun observeSchedule() {
        viewModel.scheduleModuleList.setOnComplete {
            updateScheduleSelection()
            // Every current module is marked exhausted once loading completes.
            viewModel.scheduleModuleList.currentModules().forEach { it.exhausted = true }

            // The flag is cleared before checkAndRefresh, which may start a reload.
            if (viewModel.isPickerVisible) {
                viewModel.isPickerVisible = false
                checkAndRefresh()
                scrollToSelectedIndex()
            }

            moduleListUpdateListener.invoke()
        }
    }

    private fun showStationTitle(stationTitle: String?) {
        stationTitle?.let {
            view.setStationTitle(it)
        } ?: view.setDefaultTitle()
    }

    private fun createScheduleView(viewModel: ScheduleModuleViewModel,
                                   messageMarshal: MessageMarshal,
                                   view: StationPageView,
                                   selectedDate: Date) {
        // The previous presenter is stopped first, so two presenters never observe the same module
        // list.
        modulesPresenter?.stop()
        modulesPresenter = ModulesPresenter(viewModel.scheduleModuleList, messageMarshal, view.moduleListPresenter)
        // The extras carry the model's station id under serviceId, along with the chosen date.
        val extras = mapOf("serviceId" to viewModel.stationId, "date" to selectedDate)
        modulesPresenter?.setExtras(extras)
        modulesPresenter?.observeModules()
    }

    private fun notifyDateSelected() {
        onDateSelected.invoke(viewModel.datePickerViewModel.selectedEntry.date, viewModel.datePickerViewModel.getSelectedIndex())
        datePickerViewController.updateView()
    }

    fun handleHomeItem(item: MenuItem?): Boolean {
        // A null item yields false, because its null id never equals the home id.
        return if (item?.itemId == android.R.id.home) {
            messageMarshal.handleMessage(NavigateUpMessage)
            return true
        } else {
            false
        }
    }

    fun detach() {
        modulesPresenter?.stop()
        // The completion hook is cleared so that a late completion cannot act on this detached
        // controller.
        clearScheduleListener()
        datePickerViewController.dispose()
    }

    fun scrollToSelectedIndex() {
        var selectedIndex: Int? = null
        // The index counts within each container's items, and the last airing item found wins: for
        // items [a, b airing, c] the list scrolls to 1.
        viewModel.scheduleModuleList.currentModules().forEach { container ->
            container.items.orEmpty().forEachIndexed { index, listItemViewModel ->
                if (listItemViewModel is ScheduleItemViewModel && listItemViewModel.isAiring) {
                    selectedIndex = index
                }
            }
        }

        // If no item is airing, no scroll happens.
        selectedIndex?.let {
            view.moduleListPresenter.scrollToPosition(it)
        }
    }

    private fun clearScheduleListener() {
        viewModel.scheduleModuleList.setOnComplete(null)
    }

    fun recordClick(click: Click, journeyOrigin: JourneyOrigin?, programmeContext: ProgrammeContext?) {
        viewModel.sendClick(click, journeyOrigin, programmeContext)
    }
}
