/*
 * Holds optional from and to dates and an optional label, and is parcelable on Android and
 * serialized to JSON through Moshi.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.Date
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PlayableMetadataAvailability(val from: Date?, val to: Date?, val label: String?): Parcelable
