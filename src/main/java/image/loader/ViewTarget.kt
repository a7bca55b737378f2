/*
 * An image request listener that also exposes a target view of type T.
 */
package image.loader

import android.view.View

interface ViewTarget<T : View> : ImageRequestListener {

    val view: T
}
