/*
 * Backs a display item inside a container: bind stores the journey state and the
 * DisplayItemMetadata, loadPlayableImage fetches its picture through ImageService, and
 * createStatsContext builds analytics context from the wrapped item. bind must run with a
 * DisplayItemMetadata before createStatsContext, because the journey fields are lateinit and
 * reading them earlier throws. unbind drops the pending image callback, so a late result reaches
 * no one.
 */
package com.quarator.sounds.displayitem

import androidx.lifecycle.ViewModel
import app.image3.FetchedImage
import com.quarator.sounds.images.ImageService
import com.quarator.sounds.playback.metadata.ContainerMetadata
import com.quarator.sounds.playback.metadata.DisplayableMetadata
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.stats.ContainerContext
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.stats.StatsMapper
import com.quarator.sounds.stats.StatsMapper.ContainerContextMapper
import com.quarator.sounds.stats.StatsMapper.ProgrammeIdMapper
import com.quarator.sounds.stats.StatsMapper.ProgrammeTypeMapper
import com.quarator.sounds.ui.viewmodel.ContainerEventHandler
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Result2 as Result

class DisplayItemViewModel(private val imageService: ImageService) : ViewModel(), ContainerEventHandler {

    private lateinit var journeyCurrentState: JourneyCurrentState
    private lateinit var journeyOrigin: JourneyOrigin
    var metadata: DisplayItemMetadata? = null
        private set
    /**
     * Holds one callback at a time, and it is cleared once it fires or on unbind.
     */
    private var imageCallback: ((serviceResult: Result<FetchedImage>)->Unit)? = null

    override fun bind(
        displayableMetadata: DisplayableMetadata,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState,
        context: ContainerContext?,
        stationId: String?
    ) {
        // Any other metadata type is logged and ignored, which leaves earlier bound state as it
        // was.
        if(displayableMetadata !is DisplayItemMetadata){
            Logger.log(DisplayItemViewModel::class.simpleName!!, "Cannot bind DisplayItemViewModel with DisplayableMetadata of type ${displayableMetadata::class}")
            return
        }

        this.journeyCurrentState = journeyCurrentState
        this.journeyOrigin = journeyOrigin
        this.metadata = displayableMetadata
    }

    override fun unbind() {
        imageCallback = null
    }

    fun loadPlayableImage(width: Int,
                          height: Int,
                          displayItemMetadata: DisplayItemMetadata,
                          imageCallback : ((serviceResult: Result<FetchedImage>) -> Unit)?) {
        this.imageCallback = imageCallback
        // With a null URL nothing is requested, and the stored callback is never called.
        displayItemMetadata.displayItemImageUrl?.let {
            // The completion reads the field when the result arrives, so it calls whichever
            // callback was set last, then clears it so that callback fires at most once.
            imageService.loadSizedImage(width, height, it) { serviceResult ->
                this.imageCallback?.invoke(serviceResult)
                this.imageCallback = null
            }
        }
    }

    fun createStatsContext(): StatsContext {
        val metadata = metadata?.item
        val playableContext = if(metadata is PlayableMetadata){
            ProgrammeContext(ProgrammeIdMapper.map(metadata.id), ProgrammeTypeMapper.map(metadata.playableType), metadata.stationId?.id)
        }else{
            null
        }

        // A playable item gets both programme and container context, and a container item gets
        // only container context. A null or other item gives null for both.
        val containerContext = if(metadata is PlayableMetadata) {
            ContainerContextMapper.map(metadata)
        } else if(metadata is ContainerMetadata){
            ContainerContext(StatsMapper.toStatsContainerId(metadata.containerId), StatsMapper.toStatsContainerType(metadata.containerType), metadata.stationId?.id)
        }else{
            null
        }

        return StatsContext(journeyCurrentState, journeyOrigin, playableContext, containerContext)
    }
}
