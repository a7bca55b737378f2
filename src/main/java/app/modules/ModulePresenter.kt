/*
 * Ties a module's RecyclerView to an overlay: scroll state changes show or hide the overlay, and a
 * click on the overlay opens the schedule for the item at the selected position. The constructor
 * adds the overlay and registers the scroll listener, detach undoes both, and attach only
 * refreshes the overlay without re-registering anything.
 */
package app.modules

import androidx.recyclerview.widget.RecyclerView
import app.container4.JourneyStatsReporter
import app.container4.PlaybackViewModel
import app.message.core.MessageHandler
import app.messages.ShowScheduleMessage
import app.navigation2.PositionSelector
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page

/**
 * Default implementation to present a [ModuleView]
 */
class ModulePresenter(
    private val messageHandler: MessageHandler,
    private val items: List<JourneyStatsReporter>?,
    private val selectedItemProvider: PositionSelector?,
    private val overlayView: BindingOverlayView,
    private val moduleRecyclerView: RecyclerView
) : ModuleView {

    /**
     * When scrolling stops, the overlay fades in for the centred view, passing true so an overlay
     * that is already visible is left alone; a drag hides it, and every scroll offset change is
     * forwarded.
     */
    private val recyclerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> overlayView.fadeInBatchForCentreView(recyclerView, true)
                RecyclerView.SCROLL_STATE_DRAGGING -> overlayView.hideOverlay(recyclerView, true)
            }
        }
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            overlayView.onScrolled(recyclerView)
        }
    }

    init {
        overlayView.addOverlayView()
        moduleRecyclerView.addOnScrollListener(recyclerScrollListener)
        // Clicks do nothing unless the selected item is a PlaybackViewModel; otherwise a schedule
        // message opens on the listen page with that item's metadata and journey origin.
        overlayView.setClickCallback {
            selectedItem?.let { playbackViewModel ->
                with(playbackViewModel) {
                    messageHandler.handleMessage(ShowScheduleMessage(metadata, JourneyCurrentState(page = Page(PageType.LISTEN)), journeyOrigin = journeyOrigin))
                }
            }
        }
    }

    /**
     * Resolved again on each read from the selector's current position; null when there is no
     * selector or no list, or when the item at that position is another type.
     */
    private val selectedItem: PlaybackViewModel?
        get() = selectedItemProvider?.let {
            val position = it.getPosition()
            items?.get(position) as? PlaybackViewModel
        }

    override fun attach() {
        // With no second argument, ignoreIfVisible takes the interface default of false.
        overlayView.fadeInBatchForCentreView(moduleRecyclerView)
        overlayView.onScrolled(moduleRecyclerView)
    }

    override fun detach() {
        moduleRecyclerView.removeOnScrollListener(recyclerScrollListener)
        overlayView.removeOverlayView()
    }

    override val scrollListener: BindingOverlayView
        get() = overlayView
}
