/*
 * An experiment name with an optional variant, which can be read from and written to JSON and
 * passed between Android components as a Parcelable.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class ExperimentContext(
        val experimentName: String,
        val experimentVariant: String?
): Parcelable
