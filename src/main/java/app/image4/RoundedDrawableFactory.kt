package app.image4

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

class RoundedDrawableFactory : ImageDrawableFactory {
    override fun create2(imageSize: Int, resources: Resources, bitmap: Bitmap): Drawable {
        return RoundedBitmapDrawableFactory.create(resources, bitmap).apply {
            // Half of imageSize turns a square image drawn imageSize wide into a circle, so 96
            // gives radius 48.
            cornerRadius = imageSize / 2.0f
        }
    }
}
