/*
 * Holds a station schedule screen's state and sends its stats. loadStation or showStation store
 * the station id and journey origin, and createStatsContext needs both. Every send method starts
 * from that base context for the schedules page and the station's schedule context, replaces one
 * part, and passes the result to StatsDispatcher. The list screen and the date picker come from
 * the two providers. reset restarts the list and picks today, and onCleared stops the list.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.playqueue7.StatsDispatcher
import app.viewmodel.LoggerProvider
import app.viewmodel.ScreenProvider
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.StationId
import com.quarator.sounds.schedule.DatePickerEntry
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.ScheduleContext
import com.quarator.sounds.statscore.model.ScheduleDateContext
import com.quarator.sounds.statscore.model.StatsContext
import java.net.URL

class ScheduleModuleViewModel(
    scheduleModuleListViewModelFactory: ScreenProvider,
    datePickerViewModelFactory: LoggerProvider,
    private val statsBroadcastService: StatsDispatcher
) : ViewModel() {

    /**
     * Both are read once, when the view model is built.
     */
    val scheduleModuleList = scheduleModuleListViewModelFactory.screen
    val datePickerViewModel = datePickerViewModelFactory.logger

    var isPickerVisible: Boolean = false

    lateinit var stationId: StationId
        private set

    lateinit var metadataForCurrentLiveItem: PlayableMetadata
        private set

    var stationImageUrl: URL? = null
        private set

    var stationTitle: String? = null
        private set

    lateinit var journeyOrigin: JourneyOrigin

    /**
     * Also sets the picker's selected date; unlike showStation, it sends no page view.
     */
    fun loadStation(
        stationId: StationId,
        stationTitle: String?,
        stationImageUrl: URL?,
        metadata: PlayableMetadata,
        journeyOrigin: JourneyOrigin,
        selectedDate: DatePickerEntry
    ) {
        datePickerViewModel.selectedEntry = selectedDate
        this.stationId = stationId
        this.stationTitle = stationTitle
        this.stationImageUrl = stationImageUrl
        this.metadataForCurrentLiveItem = metadata
        this.journeyOrigin = journeyOrigin
    }

    fun reset() {
        scheduleModuleList.onStart()
        datePickerViewModel.selectToday()
    }

    /**
     * Throws if stationId or journeyOrigin has not been set by loadStation or showStation.
     */
    fun createStatsContext(): StatsContext {
        val scheduleContext = ScheduleContext(stationId.id)
        val currentState = JourneyCurrentState(page = Page(PageType.SCHEDULES))
        return StatsContext(
            journeyCurrentState = currentState,
            journeyOrigin = journeyOrigin,
            scheduleContext = scheduleContext
        )
    }

    /**
     * Only the journey state is replaced; the origin and schedule context stay from the base.
     */
    fun sendPageView(page: Page) {
        val pageViewStatsContext = createStatsContext().copy(
            journeyCurrentState = JourneyCurrentState(page)
        )
        statsBroadcastService.onStatsContextChanged(pageViewStatsContext)
    }

    /**
     * The origin passed in replaces the stored one, even when it is null.
     */
    fun sendClick(click: Click, journeyOrigin: JourneyOrigin?, programmeContext: ProgrammeContext?) {
        val buttonClickStatsContext = createStatsContext().copy(
            journeyOrigin = journeyOrigin,
            programmeContext = programmeContext
        )
        statsBroadcastService.onClick(click, buttonClickStatsContext)
    }

    /**
     * The date index goes out as a page view, not a click.
     */
    fun sendDateSelected(index: Int) {
        val dateSelectedStatsContext = createStatsContext().copy(
            scheduleDateContext = ScheduleDateContext(index)
        )
        statsBroadcastService.onPageViewed(dateSelectedStatsContext)
    }

    /**
     * Leaves stationImageUrl and the selected date as they were, then sends a schedules page view.
     */
    fun showStation(
        stationId: StationId,
        stationTitle: String?,
        metadata: PlayableMetadata,
        journeyOrigin: JourneyOrigin
    ) {
        this.stationId = stationId
        this.stationTitle = stationTitle
        this.metadataForCurrentLiveItem = metadata
        this.journeyOrigin = journeyOrigin
        sendPageView(Page(PageType.SCHEDULES))
    }

    /**
     * Pairs with the onStart call in reset.
     */
    override fun onCleared() {
        scheduleModuleList.onStop()
    }
}
