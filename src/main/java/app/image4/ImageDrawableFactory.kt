package app.image4

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

interface ImageDrawableFactory {
    /**
     * Wraps a decoded bitmap in a drawable; implementations may use imageSize to shape it.
     */
    fun create2(imageSize: Int, resources: Resources, bitmap: Bitmap) : Drawable
}
