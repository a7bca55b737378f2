/*
 * Maps an analytics page and its context to a label string, or to null when the page gets none.
 * Most page types get a fixed string, but container and player pages defer to the two private
 * helpers, which read the container or programme type from StatsContext. The class holds no state.
 */
package com.quarator.sounds.echowrapper.labelmappings

import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.ContainerType
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats
import com.quarator.sounds.statscore.model.StatsContext

/**
 * This class is responsible for providing mappings between Page/Collection from our internal stats format and the labels internally
 * used by the Echo registry.
 */
class StatsLabelMapper {
    /**
     * A missing container context yields null; tag, category and podcast containers share one
     * label, as do brand, series and curation.
     */
    private fun containerLabel(statsContext: StatsContext): String? {
        return when (statsContext.containerContext?.type) {
            null -> null
            ContainerType.TAG,
            ContainerType.CATEGORY,
            ContainerType.PODCASTS -> "index-category"
            ContainerType.COLLECTION -> "list-curated"
            ContainerType.BRAND,
            ContainerType.SERIES,
            ContainerType.CURATION -> "list-tleo"
        }
    }

    /**
     * Live programmes and on-demand or downloaded programmes get different player labels, while
     * future or unavailable programmes get none, just like a missing context.
     */
    private fun programmeLabel(statsContext: StatsContext): String? {
        return when (statsContext.programmeContext?.type) {
            null -> null
            ProgrammeTypeForStats.LIVE -> "player-live"
            ProgrammeTypeForStats.ON_DEMAND,
            ProgrammeTypeForStats.DOWNLOAD -> "player-episode"
            ProgrammeTypeForStats.FUTURE,
            ProgrammeTypeForStats.UNAVAILABLE -> null
        }
    }

    /**
     * Each when has no else branch and must be exhaustive, so adding a PageType or context type
     * stops compilation until it is mapped here.
     */
    fun pageLabel(page: Page, statsContext: StatsContext): String? {
        return when(page.type) {
            PageType.LISTEN -> "index-home"
            PageType.SEARCH -> "search"
            PageType.DETAIL -> "episode"
            PageType.DETAIL_MORE_OPTIONS -> "more-options"
            // statsContext matters only for this branch and the PLAYER branch.
            PageType.CONTAINER -> containerLabel(statsContext)
            PageType.CATEGORY_INDEX -> "category-index"
            PageType.ALL_STATIONS -> "index-section"
            PageType.MY_SOUNDS, PageType.MY_SOUNDS_CONTENT_LIST -> "list-personalised-active"
            PageType.MY_SOUNDS_DOWNLOADS -> "downloads"
            // Settings, sign-in, prompt and dialog pages all fall into the single admin label.
            PageType.SIGN_IN,
            PageType.SETTINGS,
            PageType.SLEEP_TIMER,
            PageType.COLD_RATINGS_PROMPT,
            PageType.WARM_RATINGS_PROMPT,
            PageType.MY_SOUNDS_RATINGS_PROMPT,
            PageType.DEBUG_RATINGS_PROMPT,
            PageType.PUSH_NOTIFICATIONS_SETTINGS,
            PageType.PUSH_NOTIFICATIONS_UPSELL,
            PageType.HIGHLIGHT_DIALOG,
            PageType.OS_NOTIFICATION_PERMISSION_DIALOG,
            PageType.DEVICE_SETTINGS -> "admin"
            PageType.SCHEDULES, PageType.SCHEDULE -> "schedule"
            // Example: a PLAYER page whose programme type is DOWNLOAD reports player-episode,
            // while a FUTURE one reports null.
            PageType.PLAYER -> programmeLabel(statsContext)
            PageType.PLAY_QUEUE -> "list-play-queue"
            PageType.PLAY_QUEUE_MY_QUEUE -> "playqueue-myqueue"
            PageType.PLAY_QUEUE_MORE_EPISODES -> "playqueue-moreepisodes"
            PageType.IN_CAR -> "in-car"
            PageType.PUSH_NOTIFICATION -> "push-notification"
            PageType.MUSIC -> "music"
            PageType.NAV -> "nav"
            PageType.PODCASTS -> "podcasts"
            PageType.SEARCH_HISTORY -> "se-searchbox-panel"
            PageType.FOR_YOU -> "id.for.you"

            // These pages return null, the same result as a missing context in the helpers.
            PageType.LICENCES,
            PageType.APPKILLED,
            PageType.NOT_A_PAGE -> null
        }
    }
}
