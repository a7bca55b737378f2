/*
 * Holds a required day-of-month number as a Parcelable value that can be read from and written to
 * JSON.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class ScheduleDateContext(
        val dayOfMonth: Int
) : Parcelable
