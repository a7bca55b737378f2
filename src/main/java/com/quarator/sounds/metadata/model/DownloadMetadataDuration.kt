/*
 * Duration in whole seconds with an optional display label that defaults to null.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class DownloadMetadataDuration(
    var inSeconds: Int,
    val label: String? = null
)
