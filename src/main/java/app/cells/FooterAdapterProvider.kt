package app.cells

import androidx.recyclerview.widget.RecyclerView

interface FooterAdapterProvider {
	/**
	 * The star projection lets implementations return an adapter of any item type.
	 */
	fun createFooterAdapter(): RecyclerView.Adapter<*>
}
