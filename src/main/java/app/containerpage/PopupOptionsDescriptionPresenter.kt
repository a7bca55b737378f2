/*
 * Extends the base header binding with a description: when the header has one, its text is set and
 * the accent is shown. The base then binds the title, subtitle and content description.
 */
package app.containerpage

import ui.popupoptions.PopupOptionsMenuDescriptionView
import ui.popupoptions.PopupOptionsMenuHeader

class PopupOptionsDescriptionPresenter(private val descriptionView: PopupOptionsMenuDescriptionView, dismissCallback: () -> Unit)
        : PopupOptionsPresenter(descriptionView, dismissCallback) {

    override fun bindHeader(popupOptionsMenuHeader: PopupOptionsMenuHeader) {
        popupOptionsMenuHeader.description?.let {
            descriptionView.setDescription(it)
        }

        if (popupOptionsMenuHeader.description != null) {
            descriptionView.showAccent()
        }

        super.bindHeader(popupOptionsMenuHeader)
    }
}
