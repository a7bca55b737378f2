/*
 * Builds the page label string reported for a page from its type and its stats context. pageLabel
 * returns the page's override label when one exists; otherwise it switches on the page type,
 * giving most types a fixed string and leaving the detail, player, container and highlight pages
 * to private helpers that read the programme, container or highlight context. Any type without a
 * branch falls back to its enum name lowercased with Locale.ROOT, so the result does not vary with
 * the device language. The class holds no fields, so one instance can serve any number of calls.
 */
package com.quarator.sounds.echowrapper.labelmappings

import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.ContainerType
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats
import com.quarator.sounds.statscore.model.StatsContext
import java.util.Locale

class PageLabelMapper {

    /**
     * A missing container context, or a type without a branch here, yields plain "container"; a
     * matched type is joined to the current container id with a dot, so BRAND with id "b0" gives
     * "brand.b0".
     */
    private fun containerLabel(statsContext: StatsContext): String {
        val containerContext = statsContext.containerContext ?: return "container"
        return when (containerContext.type) {
            ContainerType.SERIES -> "series"
            ContainerType.BRAND -> "brand"
            ContainerType.COLLECTION -> "collection"
            ContainerType.CATEGORY -> "category"
            ContainerType.CURATION -> "curation"
            ContainerType.TAG -> "tag"
            ContainerType.PODCASTS -> "podcasts"
            else -> null
        }?.let { "${it}.${containerContext.currentContainerId.containerId}" } // enrich "series" with "series.urn:bbc:sounds:container:b006m1cl"
                ?: "container"
    }

    /**
     * Download and unavailable programmes share the on-demand label, while a missing programme
     * context or any other type gives an empty string, the same label as the listen page.
     */
    private fun detailLabel(statsContext: StatsContext) = when (statsContext.programmeContext?.type) {
        ProgrammeTypeForStats.LIVE -> "live.detail"
        ProgrammeTypeForStats.ON_DEMAND, ProgrammeTypeForStats.DOWNLOAD, ProgrammeTypeForStats.UNAVAILABLE -> "on_demand.detail"
        ProgrammeTypeForStats.FUTURE -> "future.detail"
        else -> ""
    }

    /**
     * The ".id" suffix is added only when a highlight context exists, so a null context gives the
     * bare "full_screen_takeover".
     */
    private fun highlightLabel(statsContext: StatsContext) =
        "full_screen_takeover".plus(statsContext.highlightContext?.let { ".${it.highlightId}" } ?: "")

    /**
     * Live programmes are labelled by station id and on-demand or downloaded ones by programme
     * pid; future or unavailable programmes, or no programme context at all, fall through to
     * "player".
     */
    private fun playerLabel(statsContext: StatsContext) =
        when (statsContext.programmeContext?.type) {
            ProgrammeTypeForStats.LIVE -> "play.live.${statsContext.programmeContext?.stationId}"
            ProgrammeTypeForStats.ON_DEMAND, ProgrammeTypeForStats.DOWNLOAD -> "play.${statsContext.programmeContext?.programmeId?.pidString}"
            else -> null
        } ?: "player"

    /**
     * An override label takes precedence for every page type, including the content-list type that
     * throws below, so that exception is raised only when no override is set.
     */
    fun pageLabel(page: Page, statsContext: StatsContext): String =
        // the first section handles any label override in the page context
            page.pageLabelOverride?.label
                // The second section maps each PageType to its label.
                // It will also produce a default mapping
                ?: when (page.type) {
                    PageType.LISTEN -> ""
                    PageType.DETAIL -> detailLabel(statsContext)
                    PageType.PLAYER -> playerLabel(statsContext)
                    PageType.CONTAINER -> containerLabel(statsContext)
                    PageType.APPKILLED -> "force-upgrade"
                    PageType.LICENCES -> "third-party-licences"
                    PageType.MY_SOUNDS -> "my"
                    // Callers must give pages of this type an override label.
                    PageType.MY_SOUNDS_CONTENT_LIST -> throw IllegalArgumentException("My sounds content list page object should always be created with module ID")
                    PageType.MY_SOUNDS_DOWNLOADS -> "my.downloads"
                    PageType.SCHEDULE -> "schedule"
                    PageType.SCHEDULES -> "schedules"
                    PageType.SEARCH -> "search"
                    PageType.SETTINGS -> "settings"
                    PageType.SIGN_IN -> "sign-in"
                    PageType.PLAY_QUEUE -> "play-queue"
                    PageType.PLAY_QUEUE_MY_QUEUE -> "play-queue-my-queue"
                    PageType.PLAY_QUEUE_MORE_EPISODES -> "play-queue-more-episodes"
                    PageType.SLEEP_TIMER -> "sleep-timer"

                    // Ratings
                    PageType.COLD_RATINGS_PROMPT -> "cold_ratings_prompt"
                    PageType.WARM_RATINGS_PROMPT -> "warm_ratings_prompt"
                    PageType.MY_SOUNDS_RATINGS_PROMPT -> "my_sounds_ratings_prompt"
                    PageType.DEBUG_RATINGS_PROMPT -> "debug_ratings_prompt"

                    PageType.IN_CAR -> "in_car"
                    PageType.CATEGORY_INDEX -> "categories"

                    PageType.PUSH_NOTIFICATIONS_SETTINGS -> "notification_settings"
                    PageType.PUSH_NOTIFICATIONS_UPSELL -> "push_notification_upsell"
                    PageType.HIGHLIGHT_DIALOG -> highlightLabel(statsContext)

                    PageType.OS_NOTIFICATION_PERMISSION_DIALOG -> "notification_opt_in"
                    PageType.FOR_YOU -> "id.for.you"

                    // a default mapping, but no error
                    else -> page.type.toString().lowercase(Locale.ROOT)
                }
}
