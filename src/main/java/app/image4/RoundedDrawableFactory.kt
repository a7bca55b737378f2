package app.image4

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

class RoundedDrawableFactory : ImageDrawableFactory {
    override fun create(size: Int, resources: Resources, bitmap: Bitmap): Drawable {
        return RoundedBitmapDrawableFactory.create(resources, bitmap).apply {
            // Half of size turns a square image drawn size wide into a circle, so 96
            // gives radius 48.
            cornerRadius = size / 2.0f
        }
    }
}
