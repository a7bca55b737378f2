/*
 * Parcelable trailer context with two required ids and an optional trailerTime that defaults to
 * null.
 */
package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class TrailerContext(
    val trailerId: String,
    val contextId: String,
    val trailerTime: Long? = null
) : Parcelable
