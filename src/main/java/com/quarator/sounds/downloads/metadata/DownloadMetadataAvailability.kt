/*
 * Holds an optional availability window (from, to) and label for a download; every field may be
 * null.
 */
package com.quarator.sounds.downloads.metadata

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import java.util.Date

@Keep
@JsonClass(generateAdapter = true)
data class DownloadMetadataAvailability(
        val from: Date?,
        val to: Date?,
        val label: String?
)
