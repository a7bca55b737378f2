/*
 * Pairs a release date with a display label, as a Parcelable that Moshi's generated adapter reads
 * and writes.
 */
package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
@Keep
@JsonClass(generateAdapter = true)
data class PlayableMetadataReleaseDate(
    val date: Date,
    val label: String
) : Parcelable
