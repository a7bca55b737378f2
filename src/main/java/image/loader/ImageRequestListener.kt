/*
 * Callbacks for the start, success and error of an image request, each a no-op by default.
 */
package image.loader

import android.graphics.drawable.Drawable

interface ImageRequestListener {

    fun onSuccess(result: Drawable) {}

    fun onStart(placeholder: Drawable?) {}

    fun onError(error: Drawable?) {}
}
