package app.displayitem

import androidx.lifecycle.ViewModel
import app.container4.DisplayableViewModel
import app.image3.FetchedImage
import app.image3.ImageLoader
import app.legacy.metadata.DisplayItemMetadata
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.StatsContext
import result.LegacyResult

/**
 * A display item row of a module. bind must run before statsContext is read.
 */
class DisplayItemViewModel(private val imageService: ImageLoader) : ViewModel(), DisplayableViewModel {

    var displayItem: DisplayItemMetadata? = null
        private set

    lateinit var statsContext: StatsContext
        private set

    private var imageCallback: ((LegacyResult<FetchedImage>) -> Unit)? = null

    fun bind(metadata: DisplayItemMetadata, journeyOrigin: JourneyOrigin, journeyCurrentState: JourneyCurrentState) {
        displayItem = metadata
        statsContext = StatsContext(journeyCurrentState, journeyOrigin)
    }

    /**
     * A newer call replaces the pending callback; with no image URL nothing is loaded.
     */
    fun loadImage(width: Int, height: Int, imageCallback: ((LegacyResult<FetchedImage>) -> Unit)?) {
        this.imageCallback = imageCallback
        displayItem?.displayItemImageUrl?.let {
            imageService.loadBySize(width, height, it) { result ->
                this.imageCallback?.invoke(result)
                this.imageCallback = null
            }
        }
    }

    fun unbind() {
        imageCallback = null
    }
}
