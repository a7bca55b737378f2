package app.cells

import androidx.recyclerview.widget.SnapHelper

interface FooterAdapterProvider {
	/**
	 * ThemeBinder attaches the returned helper to the module's RecyclerView.
	 */
	fun createItemAnimator(): SnapHelper
}
