package app.image4

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

interface ImageDrawableFactory {
    /**
     * Wraps a decoded bitmap in a drawable; implementations may use size to shape it.
     */
    fun create(size: Int, resources: Resources, bitmap: Bitmap) : Drawable
}
