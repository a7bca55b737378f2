/*
 * Lists the three kinds of schedule item, parcelable for passing between Android components.
 */
package com.quarator.sounds.statscore.model

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
enum class ScheduleItemType : Parcelable {
    LIVE, ON_DEMAND, FUTURE
}
