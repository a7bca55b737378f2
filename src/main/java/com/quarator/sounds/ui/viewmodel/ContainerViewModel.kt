/*
 * Holds the container a view is bound to and builds stats data and image loads from it. bind
 * copies the container, its id and the journey origin and state into lateinit properties, but only
 * when the metadata is a ContainerMetadata. statsContext reads those properties, so it must come
 * after such a bind. loadPlayableImage asks the image service for a sized image and routes the
 * result through one stored callback, which unbind clears so a late result reaches no one.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.image3.FetchedImage
import com.quarator.sounds.images.ImageService
import com.quarator.sounds.metadata.model.ContainerId
import com.quarator.sounds.playback.metadata.ContainerMetadata
import com.quarator.sounds.playback.metadata.DisplayableMetadata
import com.quarator.sounds.stats.ContainerContext
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.stats.StatsMapper
import com.quarator.sounds.util.Result2

class ContainerViewModel(private val imageService: ImageService) : ViewModel(), ContainerEventHandler {

    lateinit var containerMetadata: ContainerMetadata
        private set
    lateinit var containerId: ContainerId
        private set
    lateinit var journeyOrigin: JourneyOrigin
        private set
    lateinit var journeyCurrentState: JourneyCurrentState
        private set

    private var imageCallback: ((Result2<FetchedImage>) -> Unit)? = null

    /**
     * Counts load requests; each load takes the next number so its completion can tell whether a
     * newer load has started since.
     */
    private var imageRequest = 0

    override fun unbind() {
        imageCallback = null
    }

    override fun bind(displayableMetadata: DisplayableMetadata, journeyOrigin: JourneyOrigin, journeyCurrentState: JourneyCurrentState, toContainerContext: ContainerContext?, toSource: String?) {
        // Any other metadata type is ignored, leaving the earlier bound values, or none, in place.
        val metadata = displayableMetadata as? ContainerMetadata
        metadata?.let {
            containerMetadata = metadata
            containerId = metadata.containerId
            this.journeyOrigin = journeyOrigin
            this.journeyCurrentState = journeyCurrentState
        }
    }

    val statsContext: StatsContext
        get() {
            val containerContext = ContainerContext(
                currentContainerId = StatsMapper.toStatsContainerId(containerMetadata.containerId),
                type = StatsMapper.toStatsContainerType(containerMetadata.containerType),
                stationId = containerMetadata.stationId?.id
            )
            return StatsContext(
                journeyCurrentState = journeyCurrentState,
                journeyOrigin = journeyOrigin,
                containerContext = containerContext
            )
        }

    fun loadPlayableImage(width: Int, height: Int, containerMetadata: ContainerMetadata, callback: ((Result2<FetchedImage>) -> Unit)?) {
        // Only one callback is held at a time. If loads overlap, only the latest load delivers to
        // it; an earlier load's completion delivers nothing.
        imageCallback = callback
        // Pre-increment: with overlapping loads numbered 1 and 2, only the completion of load 2
        // finds its number still current and calls back.
        val request = ++imageRequest
        // Reads the url from the passed metadata, not the bound one; with no url no load starts.
        containerMetadata.containerImageUrl?.let { containerImageUrl ->
            imageService.loadSizedImage(width, height, containerImageUrl) {
                if (request == imageRequest) {
                    imageCallback?.invoke(it)
                    // Cleared after one delivery so the same callback is not called twice.
                    imageCallback = null
                }
            }
        }
    }

}
