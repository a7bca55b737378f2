package com.quarator.sounds.images

import android.graphics.Bitmap

/**
 * A loaded bitmap; isCached is true for memory cache hits and for images read from a file.
 */
data class Image(
    val bitmap: Bitmap,
    val isCached: Boolean
)
