/*
 * Pairs a release date with its display label; @JsonClass lets Moshi serialize it and @Parcelize
 * lets Android parcel it.
 */
package com.quarator.sounds.playback.metadata

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PlayableMetadataReleaseDate(
        val date: Date,
        val label: String
) : Parcelable
