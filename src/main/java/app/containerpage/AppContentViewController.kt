/*
 * Routes show and hide requests to a VisibilityToggle and holds a lateinit AppKilledViewModel that
 * must be assigned before any read.
 */
package app.containerpage

import app.container4.AppKilledViewModel
import app.ui.VisibilityToggle

class AppContentViewController(
    private val view: VisibilityToggle
) {

    fun show() {
        view.hide()
    }

    fun hide() {
        view.show()
    }

    lateinit var appStatusViewModel: AppKilledViewModel
}
