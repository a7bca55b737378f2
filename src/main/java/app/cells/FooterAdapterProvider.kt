package app.cells

import androidx.recyclerview.widget.B_2

interface FooterAdapterProvider {
	/**
	 * The star projection lets implementations return an adapter of any item type.
	 */
	fun createFooterAdapter(): B_2<*>
}
