/*
 * Keeps the current highlight's id, texts and optional image URL template, which setHighlight
 * fills in and the presenter reads. It turns the id into persistence and stats calls. Each stats
 * call builds a fresh context from highlightId, so before setHighlight runs, no highlight context
 * is sent and dismissHighlight does nothing.
 */
package app.highlight

import androidx.lifecycle.ViewModel
import app.common2.CallbackAwaiter
import app.image3.FetchedImage
import app.image3.ImageLoader
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.HighlightContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import java.net.URL
import result.LegacyResult
import app.darkmode.DarkModeService

class HighlightViewModel(
        private val highlightPersistenceService: HighlightPreferences,
        private val darkModeService: DarkModeService,
        private val imageService: ImageLoader,
        private val statsBroadcastService: StatsDispatcher): ViewModel() {
    private var highlightId: String? = null
    var imageUrlTemplate: URL? = null
        private set
    var titleText: String = ""
        private set
    var bodyText: String = ""
        private set
    var actionText: String = ""
        private set

    /**
     * Replaces every field at once; a null imageUrlTemplate makes the presenter skip the image
     * fetch.
     */
    fun setHighlight(highlightId: String, titleText: String,
                     bodyText: String, actionText: String,
                     imageUrlTemplate: URL?) {
        this.highlightId = highlightId
        this.titleText = titleText
        this.bodyText = bodyText
        this.actionText = actionText
        this.imageUrlTemplate = imageUrlTemplate
    }

    suspend fun loadImage(url: URL): LegacyResult<FetchedImage> {
        // The dark mode state is worked out from the current setting on every load, so a changed
        // setting applies to the next image.
        val darkModeState = darkModeService.getDarkModeStatus(darkModeService.getDarkModeSetting())
        // Adapts the callback-based loadForDarkMode into the result that the presenter's when
        // switches on.
        return CallbackAwaiter.awaitCallback { callback -> imageService.loadForDarkMode(url, darkModeState, callback) }
    }

    private fun buildStatsContext(): StatsContext {
        val id = highlightId
        // A missing id leaves highlightContext null rather than sending an empty id.
        val highlightContext = if (id != null) HighlightContext(id) else null
        val currentState = JourneyCurrentState(Page(PageType.HIGHLIGHT_DIALOG))
        return StatsContext(
                currentState,
                highlightContext = highlightContext)
    }

    fun dismissHighlight() {
        val id = highlightId
        if (id != null) {
            highlightPersistenceService.markHighlightSeen(id)
        }
    }

    fun trackPage(page: Page) {
        // copy swaps only the journey state for the given page and keeps the highlight context.
        statsBroadcastService.onStatsContextChanged(buildStatsContext().copy(
                journeyCurrentState = JourneyCurrentState(page)))
    }

    fun trackDismissClick() {
        statsBroadcastService.onClick(Click.HIGHLIGHT_DIALOG_DISMISS, buildStatsContext())
    }
}
