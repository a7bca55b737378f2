package com.quarator.sounds.legacymetadata

import androidx.annotation.Keep

/**
 * The type of content a Playable is associated with.
 */
@Keep
enum class PlayableMetadataType(val resourceType: String) {

    /**
     * Each constant carries a lowercase resourceType string, e.g. CLIP carries "clip".
     */
    LIVE("live"),
    EPISODE("episode"),
    CLIP("clip")
}
