/*
 * Parcelable, JSON-mapped value that wraps a single required label string for a container's
 * playable count.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class ContainerPlayableCount(val label: String) : Parcelable
