/*
 * Holds a programme's id and type plus optional station, play-queue and schedule details that
 * default to null; Moshi generates its JSON adapter and Parcelize its Parcelable code.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class ProgrammeContext(
    val programmeId: PlayableId?,
    val type: ProgrammeTypeForStats,
    val stationId: String? = null,
    val playQueuePosition: Int? = null,
    val playQueueInteractionCount: Int? = null,
    val scheduleItemType: ScheduleItemType? = null,
) : Parcelable
