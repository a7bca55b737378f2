/*
 * Turns home-page stats events into StatsDispatcher calls, each carrying a StatsContext that
 * places it on the FOR_YOU or LISTEN page. The two CTA methods both send the PAM_CTA click and
 * differ only in isImpression. Item impressions and clicks share one context builder and both send
 * PAM_PAGE_CONTENT.
 */
package pam

import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.ForYouContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import app.stats.StatsService

class PamStatsReporter(
    private val statsBroadcastService: StatsDispatcher,
) : StatsService {
    /**
     * name is ignored; every page load reports the same FOR_YOU page context.
     */
    override fun trackPageLoad(name: String) {
        statsBroadcastService.onStatsContextChanged(
            StatsContext(
                journeyCurrentState = JourneyCurrentState(Page(PageType.FOR_YOU))
            )
        )
    }

    override fun trackCtaOn() {
        statsBroadcastService.onClick(
            click = Click.PAM_CTA,
            statsContext = StatsContext(
                journeyCurrentState = JourneyCurrentState(Page(PageType.LISTEN)),
                isImpression = true
            )
        )
    }

    override fun trackCtaOff() {
        statsBroadcastService.onClick(
            click = Click.PAM_CTA,
            statsContext = StatsContext(
                journeyCurrentState = JourneyCurrentState(Page(PageType.LISTEN)),
                isImpression = false
            )
        )
    }

    override fun trackItemImpression(sectionId: String, itemURI: String, row: Int, column: Int) {
        // Impressions also go through onClick; only the isImpression flag separates them from
        // clicks.
        val statsContext = buildPamItemStatsContext(sectionId, itemURI, row, column, isImpression = true)
        statsBroadcastService.onClick(Click.PAM_PAGE_CONTENT, statsContext)
    }

    override fun trackItemClick(sectionId: String, itemURI: String, row: Int, column: Int) {
        val statsContext = buildPamItemStatsContext(sectionId, itemURI, row, column, isImpression = false)
        statsBroadcastService.onClick(Click.PAM_PAGE_CONTENT, statsContext)
    }

    /**
     * name is unused; this reports the FOR_YOU overlay as dismissed rather than sending a page
     * context.
     */
    override fun trackForYouPage(name: String) {
        statsBroadcastService.onOverlayDismissed(PageType.FOR_YOU)
    }

    /**
     * For row 1, column 3 the context gets moduleIndex 0 and itemIndex 2; sectionId becomes the
     * module id and itemURI goes into ForYouContext.
     */
    private fun buildPamItemStatsContext(
        sectionId: String,
        itemURI: String,
        row: Int,
        column: Int,
        isImpression: Boolean
    ): StatsContext {
        // Row and column arrive one-based; stats expect zero-based positions.
        return StatsContext(
            journeyCurrentState = JourneyCurrentState(
                Page(PageType.FOR_YOU), moduleId = sectionId, moduleIndex = row - 1, itemIndex = column - 1
            ),
            isImpression = isImpression,
            forYouContext = ForYouContext(itemURI)
        )
    }
}
