/*
 * Pairs a required Vpid with a required pidString; parcelable and marked for a generated JSON
 * adapter.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class PlayableId(
		val vpid: Vpid,
		val pidString: String
) : Parcelable
