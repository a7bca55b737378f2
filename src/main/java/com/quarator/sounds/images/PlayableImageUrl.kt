package com.quarator.sounds.images

import java.net.URL

/**
 * type tells whether url is a downloaded file or a network template.
 */
data class PlayableImageUrl(
        val url: URL,
        val type: ImageUrlType
)
