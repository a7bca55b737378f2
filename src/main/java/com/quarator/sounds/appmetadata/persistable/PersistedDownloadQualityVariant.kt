/*
 * Describes one quality variant: an Int bitrate, an optional file URL and a required size label.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PersistedDownloadQualityVariant(val bitrate: Int, val fileUrl: String?, val fileSizeLabel: String)
