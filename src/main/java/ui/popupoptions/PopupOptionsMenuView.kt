/*
 * Base wrapper that finds the header title, subtitle, container and list by id under a given root,
 * and gives the list a vertical LinearLayoutManager when it is built. Each setItems call installs
 * a new adapter and replaces any earlier one. The setters only show and fill views. Nothing here
 * hides them again, so each view starts with whatever visibility the layout gives it.
 */
package ui.popupoptions

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PopupOptionsMenuView(
    rootView: View,
) {
    private val titleView = rootView.findViewById<TextView>(R.id.header_title)
    private val subtitleView = rootView.findViewById<TextView>(R.id.header_subtitle)
    private val container = rootView.findViewById<LinearLayout>(R.id.container)
    private val recyclerView = rootView.findViewById<RecyclerView>(R.id.view)

    init {
        recyclerView.layoutManager = LinearLayoutManager(rootView.context)
    }

    fun setItems(items: List<PopupOptionsMenuItem>, dismissCallback: () -> Unit) {
        recyclerView.adapter = PopupOptionsMenuAdapter(items, dismissCallback)
    }

    fun setContentDescription(contentDescription: String) {
        container.contentDescription = contentDescription
    }

    fun setSubtitle(subtitle: String) {
        subtitleView.visibility = View.VISIBLE
        subtitleView.text = subtitle
    }

    fun setTitle(title: String) {
        titleView.visibility = View.VISIBLE
        titleView.text = title
    }

    fun showContainer() {
        container.visibility = View.VISIBLE
    }
}
