/*
 * Distinguishes the two kinds of downloaded playable item: episodes and clips.
 */
package com.quarator.sounds.downloads.metadata

import androidx.annotation.Keep

@Keep
enum class DownloadPlayableType {
    EPISODE,
    CLIP
}
