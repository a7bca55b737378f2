/*
 * Shows or hides one view, using GONE so the view takes no layout space.
 */
package app.ui

import android.view.View

class VisibilityToggle(private val view: View) {
    fun hide() {
        view.visibility = View.GONE
    }

    fun show() {
        view.visibility = View.VISIBLE
    }
}
