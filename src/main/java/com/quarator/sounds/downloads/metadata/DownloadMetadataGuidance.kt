/*
 * Holds the guidance shown for a download: a required competition-warning flag and two optional
 * warning texts.
 */
package com.quarator.sounds.downloads.metadata

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DownloadMetadataGuidance(
    val competitionWarning: Boolean,
    val shortWarning: String?,
    val longWarning: String?
)
