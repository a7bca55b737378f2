/*
 * Base presenter for a popup options menu that binds header fields to the view and passes menu
 * items on together with the dismiss callback. Null header fields are skipped, so the view keeps
 * its existing values for them.
 */
package app.containerpage

import ui.popupoptions.PopupOptionsMenuHeader
import ui.popupoptions.PopupOptionsMenuItem
import ui.popupoptions.PopupOptionsMenuView

abstract class PopupOptionsPresenter(private val popupView: PopupOptionsMenuView,
                                     private val dismissCallback: () -> Unit) {

    fun showActions(actions: List<PopupOptionsMenuItem>) {
        popupView.setItems(actions, dismissCallback)
    }

    open fun bindHeader(popupOptionsMenuHeader: PopupOptionsMenuHeader) {
        popupOptionsMenuHeader.title?.let {
            popupView.setTitle(it)
        }

        popupOptionsMenuHeader.subtitle?.let {
            popupView.setSubtitle(it)
        }

        popupOptionsMenuHeader.accessibilityContentDescription?.let {
            popupView.setContentDescription(it)
        }

        // The container is shown only after every non-null field has been set.
        popupView.showContainer()
    }
}
