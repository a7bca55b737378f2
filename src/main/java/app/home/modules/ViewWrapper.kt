/*
 * Exposes a wrapped root view as a CellView through a read-only property.
 */
package app.home.modules

import android.view.View

class ViewWrapper(private val root: View): CellView {
    val view: View
        get() = root
}
