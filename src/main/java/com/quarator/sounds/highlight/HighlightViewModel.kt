/*
 * Holds the content of one highlight dialog and carries out its side effects. setHighlight stores
 * the id and texts, the controller reads them, and the tracking and persistence methods key on the
 * stored id. Stats events share one context built from that id, with the dialog page as the
 * default journey state. Image fetching first works out the dark-mode status, then waits on the
 * callback-based image service and returns a Result.
 */
package com.quarator.sounds.highlight

import androidx.lifecycle.ViewModel
import app.darkmode.DarkModeService
import app.highlight.HighlightPreferences
import app.image3.FetchedImage
import com.quarator.sounds.images.ImageService
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.HighlightContext
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.util.CoroutineUtils
import com.quarator.sounds.util.Dimensions
import com.quarator.sounds.util.Result2 as Result
import java.net.URL

class HighlightViewModel(
    private val highlightPersistenceService: HighlightPreferences,
    private val darkModeService: DarkModeService,
    private val imageService: ImageService,
    private val statsBroadcastService: StatsBroadcastService
) : ViewModel() {
    /**
     * This stays null until setHighlight runs, so stats carry no highlight context and
     * markHighlightShown stores nothing.
     */
    private var highlightId: String? = null
    /**
     * The texts start empty, so a view set up before setHighlight shows blank text.
     */
    var titleText: String = ""
        private set
    var bodyText: String = ""
        private set
    var actionText: String = ""
        private set
    var imageUrl: URL? = null
        private set

    private fun buildStatsContext(): StatsContext {
        // A missing id gives a null highlight context instead of an error.
        val highlightContext = highlightId?.let { HighlightContext(it) }
        val currentState = JourneyCurrentState(Page(type = PageType.HIGHLIGHT_DIALOG))
        return StatsContext(
            journeyCurrentState = currentState,
            highlightContext = highlightContext
        )
    }

    fun trackPage(page: Page) {
        // Only the journey state is replaced, and the highlight context is kept, so a page other
        // than the dialog still carries the highlight id.
        val statsContext = buildStatsContext().copy(journeyCurrentState = JourneyCurrentState(page))
        statsBroadcastService.pageViewed(statsContext)
    }

    fun trackDismiss() {
        val statsContext = buildStatsContext()
        statsBroadcastService.clicked(Click.HIGHLIGHT_DIALOG_DISMISS, statsContext)
    }

    /**
     * Each call overwrites all five fields, so passing a null imageUrl clears an earlier URL and
     * no image is requested.
     */
    fun setHighlight(
        highlightId: String,
        titleText: String,
        bodyText: String,
        actionText: String,
        imageUrl: URL?,
    ) {
        this.highlightId = highlightId
        this.titleText = titleText
        this.bodyText = bodyText
        this.actionText = actionText
        this.imageUrl = imageUrl
    }

    suspend fun fetchImage(
        dimensions: Dimensions,
        imageUrl: URL
    ): Result<FetchedImage> {
        // The setting is read on every fetch, so a theme change between dialogs is picked up.
        val mode = darkModeService.getDarkModeSetting()
        val isDarkMode = darkModeService.getDarkModeStatus(mode)
        return CoroutineUtils.awaitResult { onResult ->
            imageService.loadImageForDimensions(imageUrl, isDarkMode, dimensions, onResult)
        }
    }

    fun markHighlightShown() {
        // The seen mark is stored under this highlight's id, and nothing is written without an id.
        highlightId?.let {
            highlightPersistenceService.markHighlightSeen(it)
        }
    }
}
