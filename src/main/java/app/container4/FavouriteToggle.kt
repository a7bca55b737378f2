/*
 * Acts as a schedule item callback for one bound PlaybackViewModel and exposes that model's vpid
 * as id, along with its urn. refresh reports a FAVOURITES_REMOVE click using the bound model's
 * journey, programme and container contexts, then asks the updater to change the favourite state
 * for that urn. bind must run first, because urn, id and refresh all read the lateinit model.
 */
package app.container4

import app.alrirel.AlriRelUpdater
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.StatsContext

class FavouriteToggle(private val alriRelDataService: AlriRelUpdater,
                      private val statsBroadcastService: StatsDispatcher) : ScheduleItemCallback {

    lateinit var playableViewModel: PlaybackViewModel

    val urn: String
        get() = playableViewModel.metadata.urn

    override var selected: Boolean? = false

    override val id: Vpid
        get() = playableViewModel.id.vpid

    fun bind(playableViewModel: PlaybackViewModel) {
        this.playableViewModel = playableViewModel
    }

    override fun refresh() {
        val urn = urn
        statsBroadcastService.onClick(
            click = Click.FAVOURITES_REMOVE,
            statsContext = StatsContext(
                journeyCurrentState = playableViewModel.journeyCurrentState,
                journeyOrigin = playableViewModel.journeyOrigin,
                programmeContext = playableViewModel.programmeContext,
                containerContext = playableViewModel.containerContext
            )
        )
        // The request is made after the stats click is sent, and no callback is passed, so its
        // outcome is not observed here.
        alriRelDataService.updateFavouriteOrFollow(itemUrn = urn, isAdded = true, callback = null)
    }
}
