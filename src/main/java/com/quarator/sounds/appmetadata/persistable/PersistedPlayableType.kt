/*
 * Playable kinds stored in the type field of PersistedPlayableId.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep

@Keep
enum class PersistedPlayableType {
    LIVE,
    EPISODE,
    CLIP
}
