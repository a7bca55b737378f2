/*
 * Wraps the bitmap in a BitmapDrawable for the given resources; the size argument is not used.
 */
package app.image4

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

class ArtworkDrawableFactory : ImageDrawableFactory {
    override fun create(size: Int, resources: Resources, bitmap: Bitmap): Drawable {
        return BitmapDrawable(resources, bitmap)
    }
}
