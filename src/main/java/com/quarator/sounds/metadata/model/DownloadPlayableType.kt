package com.quarator.sounds.metadata.model

import androidx.annotation.Keep

/**
 * Which type of playable this content is for.
 */
@Keep
enum class DownloadPlayableType { EPISODE, CLIP }
