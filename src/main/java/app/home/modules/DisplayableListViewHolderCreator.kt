/*
 * Builds list view holders and inflates the cell views they wrap. createViewHolder goes through
 * chooseViewHolder, which returns a progress footer for view type 2 when paging is on. Otherwise
 * it runs a factory that picks the holder class from the runtime type of the CellView held by this
 * creator. The companion inflates a cell layout into either wrapper type, and both paths share one
 * layout lookup.
 */
package app.home.modules

import android.view.LayoutInflater
import android.view.ViewGroup
import app.cells.CellLayoutProvider
import app.cells.CellTheme
import app.common2.isTabletLayout
import app.ui.binding.ProgressBinding

class DisplayableListViewHolderCreator(private val canPaginate: Boolean, private val itemViewWrapper: CellView, private val layoutInflater: LayoutInflater) {

    private fun chooseViewHolder(viewType: Int, viewHolderProvider: () -> DisplayableViewHolder) : DisplayableViewHolder {
        // View type 2 gets a progress footer while the list can paginate
        return when (viewType == 2 && canPaginate) {
            true -> {
                val progressBinding = ProgressBinding.inflate(layoutInflater)
                ItemViewWrapperHolder(SimpleItemViewWrapper(progressBinding))
            }
            else -> viewHolderProvider()
        }
    }

    fun createViewHolder(viewType: Int): DisplayableViewHolder {

        // The lambda runs only when no footer is made, so an unrecognized wrapper throws only for
        // other view types or when paging is off. CellViewWrapper is tested first and wins if a
        // wrapper matches both checks.
        return chooseViewHolder(viewType, {
            when (val item = itemViewWrapper) {
                is CellViewWrapper -> WrappedCellViewHolder(item)
                is ViewWrapper -> CompactCellViewHolder(item)
                else -> throw Exception("Unrecognized: ${item} passed into DisplayableListViewHolderCreator")
            }
        })
    }

    companion object DisplayableHolderFactory {

        /**
         * Inflates the cell layout into a [CellViewWrapper].
         */
        fun createPlainHolder(layoutInflater: LayoutInflater,
                              parent: ViewGroup,
                              theme: CellTheme,
                              cellLayoutProvider: CellLayoutProvider?) : CellViewWrapper {

            val layoutId = getCellLayoutId(layoutInflater, theme, cellLayoutProvider)
            // attachToRoot is false, so the parent only supplies layout params and the view is not
            // added to it here.
            val view = layoutInflater.inflate(layoutId, parent, false)
            return CellViewWrapper(view)
        }

        /**
         * Inflates the cell layout into a [ViewWrapper].
         */
        fun createCompactHolder(layoutInflater: LayoutInflater,
                                parent: ViewGroup,
                                theme: CellTheme,
                                cellLayoutProvider: CellLayoutProvider?) : ViewWrapper {
            val layoutId = getCellLayoutId(layoutInflater, theme, cellLayoutProvider)
            val view = layoutInflater.inflate(layoutId, parent, false)
            return ViewWrapper(view)
        }

        private fun getCellLayoutId(
            layoutInflater: LayoutInflater,
            theme: CellTheme,
            cellLayoutProvider: CellLayoutProvider?
        ): Int {
            val context = layoutInflater.context
            val isTablet = context.resources.isTabletLayout()
            // An explicit provider overrides the theme's, so a null argument falls back to
            // theme.cellLayoutProvider. The resource id then comes from getLayoutResId given the
            // tablet flag.
            val provider = cellLayoutProvider ?: theme.cellLayoutProvider
            return provider.getLayoutResId(isTablet)
        }
    }
}
