package app.imageload

import android.graphics.drawable.Drawable
import image.loader.ImageRequestListener

/**
 * An [ImageRequestListener] that also exposes a [Drawable].
 */
interface DrawableTarget : ImageRequestListener {
    /**
     * May be null. RequestDelivery passes it as the request's first value.
     */
    val drawable: Drawable?
}
