/*
 * Decides whether to show an app-store ratings prompt, and reports its display and dismissal to
 * stats. The two shouldShow methods combine per-display-point config flags, thresholds and, in one
 * of them, a mute check and a random roll with the history kept by RatingPromptPolicy. showPrompt
 * stores the page type that dismiss later reports, so dismiss sends nothing until showPrompt has
 * run at least once. recordDismissal is the only call that marks the prompt as seen, and that
 * feeds the lastSeenPeriodDays check on later decisions.
 */
package ratings

import androidx.lifecycle.ViewModel
import app.chance.RandomChance
import app.device.DeviceInfo
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import app.ratings.RatingPromptPolicy
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.config.remote.RemoteConfigService

class RatingsPromptViewModel(remoteConfigService: RemoteConfigService,
                             private val deviceInformation: DeviceInfo,
                             private val ratingsPromptService: RatingPromptPolicy,
                             private val randomNumberService: RandomChance,
                             private val playbackService: PlaybackController,
                             private val statsBroadcastService: StatsDispatcher) : ViewModel() {

    /**
     * Held for callers; nothing in this class reads or changes it.
     */
    var promptVisible = false
    /**
     * Null until showPrompt runs, so an earlier dismiss reports nothing.
     */
    private var pageType: PageType? = null
    /**
     * getConfig is called once at construction, and every later check reads this same object.
     */
    private val ratingsPromptConfig = remoteConfigService.getConfig().ratingsPrompt

    /**
     * Amazon devices get the Amazon store URL; every other device gets the Google one.
     */
    fun getStoreRatingUrl(): String {
        return if (deviceInformation.isAmazonDevice()) {
            ratingsPromptConfig.amazonAppStoreRatingUrl
        } else {
            ratingsPromptConfig.googleAppStoreRatingUrl
        }
    }

    /**
     * The conditions short-circuit from left to right, so a disabled point or muted playback
     * returns false before the random roll is taken. The policy is queried only after the roll
     * succeeds. Example: with listenedCount 3, two saved positions within listenedPeriodDays gives
     * false.
     */
    fun shouldShowPrompt(ratingsPromptDisplayPoint: DisplayPoint): Boolean {
        return ratingsPromptConfig.run {
            isEnabledFor(ratingsPromptDisplayPoint) &&
                    !playbackService.isMuted &&
                    randomNumberService.rollChance(displayProbability) &&
                    !ratingsPromptService.seenWithinDays(lastSeenPeriodDays) &&
                    ratingsPromptService.countSavedPositionsSince(listenedPeriodDays) >= listenedCount
        }
    }

    /**
     * Applies the same checks as shouldShowPrompt except the mute check and random roll, so the
     * result depends only on config and prompt history.
     */
    fun shouldShowPromptWithoutPlayback(ratingsPromptDisplayPoint: DisplayPoint): Boolean {
        return ratingsPromptConfig.run {
            isEnabledFor(ratingsPromptDisplayPoint) &&
                    !ratingsPromptService.seenWithinDays(lastSeenPeriodDays) &&
                    ratingsPromptService.countSavedPositionsSince(listenedPeriodDays) >= listenedCount
        }
    }

    /**
     * Records the page type for dismiss and sends a stats context. It neither rechecks eligibility
     * nor marks the prompt seen.
     */
    fun showPrompt(ratingsPromptDisplayPoint: DisplayPoint) {
        val newPageType = when (ratingsPromptDisplayPoint) {
            DisplayPoint.COLD_START -> PageType.COLD_RATINGS_PROMPT
            DisplayPoint.WARM_START -> PageType.WARM_RATINGS_PROMPT
            DisplayPoint.MY_SOUNDS -> PageType.MY_SOUNDS_RATINGS_PROMPT
            DisplayPoint.DEBUG -> PageType.DEBUG_RATINGS_PROMPT
        }
        pageType = newPageType
        sendStats(Page(newPageType))
    }

    fun dismiss() {
        // Reports the page type from the most recent showPrompt, and leaves the seen history
        // untouched.
        pageType?.let { statsBroadcastService.onOverlayDismissed(it) }
    }

    fun sendStats(page: Page) {
        statsBroadcastService.onStatsContextChanged(
                StatsContext(JourneyCurrentState(page))
        )
    }

    /**
     * Without this call, a shown and dismissed prompt does not count toward the lastSeenPeriodDays
     * check.
     */
    fun recordDismissal() {
        ratingsPromptService.markSeen()
    }

    /**
     * DEBUG is enabled whatever the config says; each other point reads its own config flag.
     */
    private fun isEnabledFor(ratingsPromptDisplayPoint: DisplayPoint): Boolean {
        return ratingsPromptConfig.run {
            when (ratingsPromptDisplayPoint) {
                DisplayPoint.COLD_START -> enabledOnColdStart
                DisplayPoint.WARM_START -> enabledOnWarmStart
                DisplayPoint.MY_SOUNDS -> enabledOnGalriDor
                DisplayPoint.DEBUG -> true
            }
        }
    }
}
