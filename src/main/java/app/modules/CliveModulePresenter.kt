/*
 * Drives a LiveOverlayView from scroll events on the module's card list and turns call-to-action
 * clicks into a schedule message. Construction shows the titles, hides one secondary line
 * depending on the variant, registers the scroll listener and sets the click callback. attach
 * binds the centred card at once, and detach unregisters the listener and hides the titles,
 * undoing what construction set up.
 */
package app.modules

import androidx.recyclerview.widget.RecyclerView
import app.container4.JourneyStatsReporter
import app.container4.PlaybackViewModel
import app.featureflags.CliveVariant
import app.message.core.MessageHandler
import app.messages.ShowScheduleMessage
import app.navigation2.PositionSelector
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page

class CliveModulePresenter(
    cliveVariant: CliveVariant,
    private val messageHandler: MessageHandler,
    private val items: List<JourneyStatsReporter>?,
    private val selectedItemProvider: PositionSelector?,
    private val overlayView: LiveOverlayView,
    private val moduleRecyclerView: RecyclerView
) : ModuleView {

    /**
     * State 0 is SCROLL_STATE_IDLE and 1 is SCROLL_STATE_DRAGGING; LiveOverlayView implements both
     * fade calls as no-ops, so the rebinding in onScrolled is what updates the module.
     */
    private val recyclerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                0 -> scrollListener.fadeInBatchForCentreView(recyclerView, true)
                1 -> scrollListener.hideOverlay(recyclerView, true)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollListener.onScrolled(recyclerView)
        }
    }

    init {
        scrollListener.showTitles()

        // Hide either the live or normal secondary title based on the chosen clive variant
        when (cliveVariant) {
            CliveVariant.VARIANT_C -> scrollListener.hideSecondaryTitle()
            CliveVariant.VARIANT_B -> scrollListener.hideLiveSecondaryTitle()
            else -> {
                // No-op
            }
        }

        // Listen for card scrolling
        moduleRecyclerView.addOnScrollListener(recyclerScrollListener)
        // Handle click events on the cta button
        scrollListener.setClickCallback { findSelectedItem()?.let { item: PlaybackViewModel ->
            messageHandler.handleMessage(
                ShowScheduleMessage(
                    item.metadata,
                    JourneyCurrentState(page = Page(type = PageType.LISTEN)),
                    item.journeyOrigin
                )
            )
        } }
    }

    /**
     * Binds the centred card straight away, so the titles are filled before the user scrolls at
     * all.
     */
    override fun attach() {
        scrollListener.fadeInBatchForCentreView(moduleRecyclerView)
        scrollListener.onScrolled(moduleRecyclerView)
    }

    override fun detach() {
        moduleRecyclerView.removeOnScrollListener(recyclerScrollListener)
        scrollListener.hideTitles()
    }

    override val scrollListener: LiveOverlayView
        get() = overlayView

    /**
     * Yields null when there is no provider, no chosen position or no list, or when the chosen
     * entry is not a PlaybackViewModel; a click then sends no message.
     */
    private fun findSelectedItem() : PlaybackViewModel? {
        return selectedItemProvider?.getPosition()?.let {listPositionChosen: Int ->
            items?.get(listPositionChosen) as? PlaybackViewModel
        }
    }
}
