/*
 * Maps a live search hit onto the shared Displayable shape. The JSON holds the broadcast under the
 * "now" key, and its fields are copied into the network, titles and synopses definitions.
 */
package com.quarator.sounds.rms.displayable

import androidx.annotation.Keep
import com.quarator.sounds.rms.displayable.common.NetworkDefinition
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only the nested broadcast feeds Displayable. The top-level id stays on this class and is not
 * passed to the parent, and every slot the search result has no source for is null.
 */
@Keep
@JsonClass(generateAdapter = true)
data class LiveSearchResultItem(
    val id: String,
    @Json(name = "now")
    val broadcastSearchResult: BroadcastSearchResult,
) : Displayable(
    broadcastSearchResult.urn,
    NetworkDefinition(
        broadcastSearchResult.id,
        null,
        broadcastSearchResult.stationName,
        broadcastSearchResult.stationImageUrl
    ),
    TitlesDefinition(
        broadcastSearchResult.title,
        null,
        null,
        null
    ),
    SynopsesDefinition(
        broadcastSearchResult.shortSynopsis,
        null,
        null
    ),
    broadcastSearchResult.episodeImageUrl,
    null
)
