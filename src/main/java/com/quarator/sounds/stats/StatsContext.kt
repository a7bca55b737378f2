/*
 * Bundles one required journey state with optional context objects into an immutable value that
 * can be passed as a Parcelable and read or written as JSON by Moshi, with helpers that return
 * altered copies.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Only journeyCurrentState must be supplied; every other context defaults to null, and
 * isImpression defaults to false but still accepts null.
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
    val isImpression: Boolean? = false
) : Parcelable {

    /**
     * Replaces previousPage inside the nested journey state and carries every other field over,
     * leaving the receiver unchanged.
     */
    fun copyWithPreviousPage(previousPage: Page) = copy(
        journeyCurrentState = journeyCurrentState.copy(
            previousPage = previousPage
        )
    )

    /**
     * Passing null clears the programme context from the copy.
     */
    fun copyWithProgrammeContext(newProgrammeContext: ProgrammeContext?) = copy(
        programmeContext = newProgrammeContext
    )
}
