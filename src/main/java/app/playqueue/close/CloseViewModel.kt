package app.playqueue.close

import androidx.lifecycle.ViewModel
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext

/**
 * Reports the play queue page when it shows, and its dismissal when it closes.
 */
class CloseViewModel(private val statsBroadcastService: StatsDispatcher) : ViewModel() {

    fun reportPage(page: Page) {
        statsBroadcastService.onPageViewed(StatsContext(JourneyCurrentState(page)))
    }

    fun close() {
        statsBroadcastService.onOverlayDismissed(PageType.PLAY_QUEUE)
    }
}
