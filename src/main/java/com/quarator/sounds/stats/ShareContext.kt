/*
 * Wraps one destination string; @JsonClass enables a Moshi adapter and @Parcelize makes it
 * Parcelable.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class ShareContext(val destination: String): Parcelable
