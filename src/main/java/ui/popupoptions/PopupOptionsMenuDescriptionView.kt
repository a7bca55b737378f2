package ui.popupoptions

import android.view.View
import android.widget.TextView
import app.ui.binding.RecyclerPanelBinding

class PopupOptionsMenuDescriptionView(
    binding: RecyclerPanelBinding,
) : PopupOptionsMenuView(
    rootView = binding.root,
) {
    /**
     * Both views come from the header panel inside the same root that the base class searches by
     * id: its value text holds the description and its divider is the accent.
     */
    private val descriptionView: TextView = binding.headerPanel.valueText
    private val accentView: View = binding.headerPanel.divider

    /**
     * Like the base setters, this only shows views.
     */
    fun setDescription(description: String) {
        descriptionView.visibility = View.VISIBLE
        descriptionView.text = description
    }

    fun showAccent() {
        accentView.visibility = View.VISIBLE
    }
}
