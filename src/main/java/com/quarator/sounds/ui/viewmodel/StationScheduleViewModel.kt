/*
 * Turns a playable definition into the display data and statistics context for one station on a
 * schedule page. updateFromPlayable must run first, because it fills the lateinit fields that
 * buildStatsContext, reportStats and the stationId and playableMetadata getters read. Calling any
 * of those earlier throws UninitializedPropertyAccessException. loadStationImage reuses the image
 * URL captured in that same update. reportStats sends the built context to the stats broadcast
 * service.
 */
package com.quarator.sounds.ui.viewmodel

import com.quarator.sounds.config.remote.RemoteConfigService
import app.image3.FetchedImage
import com.quarator.sounds.images.ImageService
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.StationId
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.ScheduleContext
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success
import java.net.URL

class StationScheduleViewModel(
        private val containingPageTitle: String,
        private val imageService: ImageService,
        playbackPositionService: PlaybackPositionService,
        remoteConfigService: RemoteConfigService,
        private val statsBroadcastService: StatsBroadcastService,
        private val playableMetadataAdapter: MetadataSource = MetadataSource(playbackPositionService, remoteConfigService)) {

    /**
     * Stays null until updateFromPlayable runs, and again whenever the metadata carries no station
     * image URL.
     */
    private var imageUrl: URL? = null
    lateinit var stationId: StationId
    var stationTitle: String? = null
        private set
    lateinit var playableMetadata: PlayableMetadata
    lateinit var journeyOrigin: JourneyOrigin
        private set
    private lateinit var scheduleContext: ScheduleContext

    fun updateFromPlayable(playableDefinition: PlayableDefinition, moduleId: String, position: Int) {
        playableMetadata = playableMetadataAdapter.toPlayableMetadata(playableDefinition)
        imageUrl = playableMetadata.stationImageUrl
        // The station id comes from the playable's vpid string value. The schedule context below
        // reuses that same id.
        stationId = StationId(playableMetadata.id.vpid.stringValue)
        stationTitle = playableMetadata.stationTitle
        // The same position value goes into both the journey origin and the schedule context, so
        // the two always agree.
        journeyOrigin = JourneyOrigin(containingPageTitle, moduleId, position)
        scheduleContext = ScheduleContext(stationId.id, position)
    }

    fun buildStatsContext(): StatsContext {
        // The page type is always SCHEDULES. Both lateinit fields read here throw until
        // updateFromPlayable has set them.
        return StatsContext(
                journeyCurrentState = JourneyCurrentState(
                        page = Page(type = PageType.SCHEDULES)
                ),
                journeyOrigin = journeyOrigin,
                scheduleContext = scheduleContext
        )
    }

    fun loadStationImage(imageSize: Int, imageLoadedCallback: (FetchedImage) -> Unit) {
        // With no URL, nothing is requested and the callback is never invoked.
        imageUrl?.let { url ->
            imageService.loadTemplateImage(imageSize, url) { result ->
                when (result) {
                    is Success -> imageLoadedCallback(result.value)
                    is Failure -> Unit
                }
            }
        }
    }

    fun reportStats() {
        statsBroadcastService.stationSelected(buildStatsContext())
    }
}
