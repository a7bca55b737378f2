/*
 * Turns a playable definition into the data a station tile needs and builds that tile's stats
 * context. bind must run before anything reads stationId, playableMetadata, journeyOrigin or the
 * schedule context, because those are lateinit and throw if read first. After binding,
 * loadStationImage fetches the station image at a requested width. createStatsContext and
 * sendStatsContext then describe a SCHEDULES page tied to the module id and item position.
 */
package app.container4

import app.image3.FetchedImage
import app.image3.ImageLoader
import app.nowplaying3.PlayableDefinitionMapper
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.StationId
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ScheduleContext
import com.quarator.sounds.statscore.model.StatsContext
import java.net.URL
import result.LegacyResult

class StationModuleItem(
        private val containingPageTitle: String,
        private val imageService: ImageLoader,
        private val statsBroadcastService: StatsDispatcher,
        private val playableMetadataAdapter: PlayableDefinitionMapper
) {
    /**
     * scheduleContext copies stationId.id at bind time, so assigning stationId from outside later
     * does not change the reported schedule context.
     */
    lateinit var stationId: StationId

    private lateinit var scheduleContext: ScheduleContext
    /**
     * Stays null until bind runs, and bind may also set it to null; loadStationImage then does
     * nothing.
     */
    private var stationImageUrl: URL? = null

    lateinit var playableMetadata: PlayableMetadata
    lateinit var journeyOrigin: JourneyOrigin
        private set

    var stationTitle: String? = null
        private set

    /**
     * indexPosition is used twice: as selectedItemIndex in the journey origin and as indexPosition
     * in the schedule context.
     */
    fun bind(playableDefinition: PlayableDefinition, moduleId: String, indexPosition: Int) {
        playableMetadata = playableMetadataAdapter.map(playableDefinition)
        stationImageUrl = playableMetadata.stationImageUrl
        // The station id is rebuilt from the string value of the playable's vpid.
        stationId = StationId(playableMetadata.id.vpid.stringValue)
        stationTitle = playableMetadata.stationTitle

        journeyOrigin = JourneyOrigin(sourcePage = containingPageTitle, sourceModuleId = moduleId, selectedItemIndex = indexPosition)
        scheduleContext = ScheduleContext(stationId = stationId.id, indexPosition = indexPosition)
    }

    /**
     * imageSize is passed as the width. Failed loads are dropped, so the callback may never run.
     */
    fun loadStationImage(imageSize: Int, imageLoadedCallback: (FetchedImage) -> Unit) {
        stationImageUrl?.let {
            imageService.loadByWidth(imageSize, it) { result ->
                // Only successfully loaded images reach the callback
                if (result is LegacyResult.LegacySuccess) {
                    imageLoadedCallback.invoke(result.payload)
                }
            }
        }
    }

    /**
     * Throws if bind has not run, since journeyOrigin and scheduleContext are lateinit.
     */
    internal fun createStatsContext() = StatsContext(
            journeyOrigin = journeyOrigin,
            scheduleContext = scheduleContext,
            journeyCurrentState = JourneyCurrentState(page = Page(type = PageType.SCHEDULES))
    )

    /**
     * Reports a page start rather than a click, using the same context that createStatsContext
     * builds.
     */
    internal fun sendStatsContext() {
        statsBroadcastService.onPageStarted(createStatsContext())
    }
}
