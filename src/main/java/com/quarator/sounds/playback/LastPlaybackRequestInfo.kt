/*
 * Holds a playable's id, its metadata and a stats context as one value, which Moshi reads and
 * writes as JSON.
 */
package com.quarator.sounds.playback

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.model.StatsContext

@Keep
@JsonClass(generateAdapter = true)
data class LastPlaybackRequestInfo(
    val playableId: PlayableId,
    val metadata: PlayableMetadata,
    val statsContext: StatsContext
)
