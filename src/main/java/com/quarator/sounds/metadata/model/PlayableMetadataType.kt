/*
 * Lists the kinds of playable item, each with a lowercase string in resourceType.
 */
package com.quarator.sounds.metadata.model

import androidx.annotation.Keep

@Keep
enum class PlayableMetadataType(val resourceType: String) {
    LIVE("live"),
    EPISODE("episode"),
    CLIP("clip");
}
