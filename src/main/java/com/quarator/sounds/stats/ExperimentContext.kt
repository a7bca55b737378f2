/*
 * Holds an experiment name with an optional variant, parcelable and serializable to JSON through a
 * generated Moshi adapter.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class ExperimentContext (
    val experimentName: String,
    val experimentVariant: String?
) : Parcelable
