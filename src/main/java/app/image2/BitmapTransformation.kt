package app.image2

import android.graphics.Bitmap
import coil.size.Size

/**
 * A suspendable bitmap transform identified by a string key; it may return null.
 */
interface BitmapTransformation {
    fun getKey(): String
    suspend fun transform(input: Bitmap, size: Size): Bitmap?
}
