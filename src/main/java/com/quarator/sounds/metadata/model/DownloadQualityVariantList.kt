/*
 * Holds one DownloadFilesize per quality level; all three are required and non-null.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class DownloadQualityVariantList(
    val low: DownloadFilesize,
    val medium: DownloadFilesize,
    val high: DownloadFilesize

)
