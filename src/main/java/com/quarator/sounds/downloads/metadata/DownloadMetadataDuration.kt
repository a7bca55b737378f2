/*
 * A duration in whole seconds with an optional display label that defaults to null.
 */
package com.quarator.sounds.downloads.metadata

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DownloadMetadataDuration(
        var inSeconds: Int,
        val label: String? = null
)
