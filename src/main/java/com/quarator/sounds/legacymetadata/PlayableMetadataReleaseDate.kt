/*
 * Release date value pairing a Date with a label, passable in a Parcel and readable from JSON.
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
data class PlayableMetadataReleaseDate(
    val date: Date,
    val label: String
) : Parcelable
