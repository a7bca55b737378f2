/*
 * A decoded bitmap plus whether it was served from cache.
 */
package app.image3

import android.graphics.Bitmap

data class FetchedImage(
    val bitmap: Bitmap,
    val fromCache: Boolean
)
