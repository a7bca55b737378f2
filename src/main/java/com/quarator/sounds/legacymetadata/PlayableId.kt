/*
 * Pairs a Vpid with a pid string, and is parcelable on Android and serialized to JSON through
 * Moshi.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PlayableId(val vpid: Vpid, val pidString: String) : Parcelable
