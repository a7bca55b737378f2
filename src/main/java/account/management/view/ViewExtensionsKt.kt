/*
 * Visibility shorthands: hide also frees the view's layout space, while makeInvisible keeps it.
 */
package account.management.view

import android.view.View

internal fun View.hide() {
    visibility = View.GONE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

internal fun View.show() {
    visibility = View.VISIBLE
}
