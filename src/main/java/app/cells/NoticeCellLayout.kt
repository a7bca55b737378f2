/*
 * Cell layout that overrides only the outer layout and returns the notice layout for either size.
 */
package app.cells

class NoticeCellLayout : CellLayoutProvider {
	override fun getLayoutResId(regularSize: Boolean): Int {
		return R.layout.cell_notice
	}
}
