/*
 * Lists whether a schedule item is live, on demand or in the future, and can be passed as a
 * Parcelable.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
enum class ScheduleItemType: Parcelable {
    LIVE, ON_DEMAND, FUTURE
}
