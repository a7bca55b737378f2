/*
 * Holds three text synopses, short, medium and long, any of which may be null.
 */
package com.quarator.sounds.downloads.metadata

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class DownloadMetadataSynopses(
        val short: String?,
        val medium: String?,
        val long: String?
)
