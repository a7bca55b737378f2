package com.quarator.sounds.downloads.metadata

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import com.quarator.sounds.legacymetadata.Vpid

/**
 * Favourite and follow state captured for an episode's metadata update.
 */
@JsonClass(generateAdapter = true)
@Keep
data class DownloadMetadataUpdatedInfo (
    val vpid: Vpid,

    @Json(name="favourited")
    var isFavourited: Boolean? = null,

    @Json(name="followed")
    var isFollowed: Boolean? = null
)
