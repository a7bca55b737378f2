/*
 * Holds a release Date and a label string; Moshi generates its JSON adapter.
 */
package com.quarator.sounds.downloads.metadata

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

import java.util.Date

@Keep
@JsonClass(generateAdapter = true)
data class DownloadMetadataReleaseDate(
    val date: Date,
    val label: String,
)
