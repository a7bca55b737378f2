/*
 * Three playable kinds, each carrying a lowercase resource-type string.
 */
package com.quarator.sounds.playback.metadata

import androidx.annotation.Keep

@Keep
enum class PlayableMetadataType(val resourceType: String) {
    LIVE("live"),
    EPISODE("episode"),
    CLIP("clip")
}
