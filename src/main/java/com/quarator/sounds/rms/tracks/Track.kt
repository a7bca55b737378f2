/*
 * Holds one track's id, list position, artist, optional title, image and offset, and its
 * commercial service links. It is parcelable and is read from JSON by TrackJsonAdapter.
 */
package com.quarator.sounds.rms.tracks

import android.os.Parcelable
import androidx.annotation.Keep
import com.quarator.sounds.rms.commercialtracklinks.CommercialServiceUri
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize
import java.net.URL

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class Track(
    val id: String,
    val position: Int,
    val artistName: String,
    val trackName: String?,
    val imageUrl: URL?,
    val commercialServiceUris: List<CommercialServiceUri>,
    val offset: TrackOffset?
) : Parcelable
