package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * type has no default, so every caller must pass it, even if only as null. The other properties
 * default to null.
 */
@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class ProgrammeContext(
    val programmeId: PlayableId? = null,
    val type: ProgrammeTypeForStats?,
    val stationId: String? = null,
    val playQueuePosition: Int? = null,
    val playQueueInteractionCount: Int? = null,
    val scheduleItemType: ScheduleItemType? = null
) : Parcelable {
    /**
     * Outputs a version of the given programme context that's suitable for the player expand or collapse actions.
     * This includes only its type and station id.
     */
    fun adaptForPlayerExpandAndCollapseStats(programmeContext: ProgrammeContext) = ProgrammeContext(
        programmeId = null,
        type = programmeContext.type,
        stationId = programmeContext.stationId
    )
}
