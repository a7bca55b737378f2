/*
 * Defines a fixed set of seven constants, and @Keep preserves the enum during code shrinking.
 */
package com.quarator.sounds.stats

import androidx.annotation.Keep

@Keep
enum class SharedItemType {
    EPISODE,
    BRAND,
    SERIES,
    COLLECTION,
    CATEGORY,
    TAG,
    PODCASTS
}
