/*
 * Moshi-serialisable record: versionId and pidId are required, while containerId, stationId and
 * duration may be null.
 */
package com.quarator.sounds.playback.api

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class MediaContext(
        val versionId: String,
        val pidId: String,
        val containerId: String?,
        val stationId: String?,
        val duration: Long?)
