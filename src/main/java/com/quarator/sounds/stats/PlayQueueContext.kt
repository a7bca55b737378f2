/*
 * Holds one integer position; parcelable and converted to JSON by a generated adapter.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class PlayQueueContext(val position: Int) : Parcelable
