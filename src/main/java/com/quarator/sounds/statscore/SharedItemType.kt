/*
 * Eight kinds of shared item, from EPISODE to PODCASTS, which @Keep retains.
 */
package com.quarator.sounds.statscore

import androidx.annotation.Keep

@Keep
enum class SharedItemType {
    EPISODE,
    BRAND,
    SERIES,
    COLLECTION,
    CURATION,
    CATEGORY,
    TAG,
    PODCASTS
}
