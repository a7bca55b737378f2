/*
 * Holds one display item row's bound metadata and stats context, and loads its image.
 * reportJourney sets both from DisplayItemMetadata, and loadImage reads the bound item's image
 * URL, so it loads nothing before a binding. Each load is tagged with a request number, and only
 * the latest request's result reaches the stored callback. reset drops that callback without
 * cancelling the load.
 */
package app.displayitem

import androidx.lifecycle.ViewModel
import app.container4.JourneyStatsReporter
import app.image3.FetchedImage
import app.image3.ImageLoader
import app.legacy.metadata.DisplayItemMetadata
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.StatsContext
import result.LegacyResult

/**
 * A display item row of a module. reportJourney must run before statsContext is read.
 */
class DisplayItemViewModel(private val imageService: ImageLoader) : ViewModel(), JourneyStatsReporter {

    var displayItem: DisplayItemMetadata? = null
        private set

    lateinit var statsContext: StatsContext
        private set

    private var imageCallback: ((LegacyResult<FetchedImage>) -> Unit)? = null

    /**
     * Counts loadImage calls. Example: calls 1 and 2 capture 1 and 2; if call 1's result arrives
     * after call 2 started, 1 != 2 and the result is dropped.
     */
    private var imageRequest = 0

    /**
     * Metadata other than a display item is ignored and leaves the earlier binding in place.
     */
    override fun reportJourney(
        displayableMetadata: DisplayableMetadata,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState,
        containerContext: ContainerContext?,
        searchContext: SearchContext?,
        initialProgressLabel: String?,
        programmeContext: ProgrammeContext?
    ) {
        if (displayableMetadata !is DisplayItemMetadata) {
            return
        }
        displayItem = displayableMetadata
        statsContext = StatsContext(journeyCurrentState, journeyOrigin, programmeContext, containerContext)
    }

    /**
     * A newer call replaces the pending callback; with no image URL nothing is loaded.
     */
    fun loadImage(width: Int, height: Int, imageCallback: ((LegacyResult<FetchedImage>) -> Unit)?) {
        this.imageCallback = imageCallback
        // Bumped even when no URL is found, so a result from an earlier load is still discarded.
        val request = ++imageRequest
        displayItem?.displayItemImageUrl?.let {
            imageService.loadBySize(width, height, it) { result ->
                if (request == imageRequest) {
                    this.imageCallback?.invoke(result)
                    this.imageCallback = null
                }
            }
        }
    }

    /**
     * The counter is not changed, so a result still in flight matches but finds no callback.
     */
    override fun reset() {
        imageCallback = null
    }
}
