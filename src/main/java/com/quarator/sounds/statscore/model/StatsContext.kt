package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A stats context describes various information about an action or impression.
 *
 * @param journeyCurrentState the current state of the journey
 * @param journeyOrigin information relating to the source the journey was started from
 * @param programmeContext information related to any relevant programmes
 * @param containerContext information related to any relevant containers
 * @param scheduleContext information related to the schedule
 * @param highlightContext information related to any highlighted elements
 * @param shareContext information related to any share actions
 * @param pushNotificationContext information related to push notifications
 * @param experimentContext any experiments being run
 * @param recommendationContext information related to any recommendations points seen or used
 * @param playQueueContext information related to the current play queue
 * @param mediaBrowserContext information related to the current browse journey
 * @param searchContext information related the current search user journey
 * @param isImpression whether a context represents an impression
 * @param deepLinkContext information related to a deeplink opening a journey
 * @param playbackContext information related to any playback state
 * @param notificationPermissionTakeoverContext information related to a takeover
 */
@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class StatsContext(
    val journeyCurrentState: JourneyCurrentState,
    val journeyOrigin: JourneyOrigin? = null,
    val programmeContext: ProgrammeContext? = null,
    val containerContext: ContainerContext? = null,
    val scheduleContext: ScheduleContext? = null,
    val highlightContext: HighlightContext? = null,
    val shareContext: ShareContext? = null,
    val pushNotificationContext: PushNotificationContext? = null,
    val experimentContext: ExperimentContext? = null,
    val recommendationContext: RecommendationContext? = null,
    val playQueueContext: PlayQueueContext? = null,
    val mediaBrowserContext: MediaBrowserContext? = null,
    val searchContext: SearchContext? = null,
    val isImpression: Boolean? = false,
    val deepLinkContext: DeepLinkContext? = null,
    val playbackContext: PlaybackContext? = null,
    val notificationPermissionTakeoverContext: NotificationPermissionTakeoverContext? = null,
    val scheduleDateContext: ScheduleDateContext? = null,
    val searchHistoryContext: SearchHistoryContext? = null,
    val forYouContext: ForYouContext? = null,
) : Parcelable {
    /**
     * Returns a new context and leaves this one unchanged. Only previousPage inside
     * journeyCurrentState is replaced; every other field of the journey state and all other
     * contexts are carried over. Data-class copy is shallow, so nested contexts are shared with
     * the original, not duplicated.
     */
    fun copyWithPreviousPage(previousPage: Page) =
        copy(journeyCurrentState = journeyCurrentState.copy(previousPage = previousPage))

    /**
     * Passing null clears any existing programme context rather than keeping it, because the
     * argument is assigned as given. All other fields are carried over unchanged.
     */
    fun copyWithProgrammeContext(newProgrammeContext: ProgrammeContext?) =
        copy(programmeContext = newProgrammeContext)
}
