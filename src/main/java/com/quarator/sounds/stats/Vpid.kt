package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Represents a Vpid.
 */
@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class Vpid(val stringValue: String) : Parcelable
