/*
 * Turns a CellView into a download row holder and inflates the view such a holder needs.
 * createHolder accepts only a PlayableItemViewWrapper and throws for any other type. The companion
 * takes the layout from the given provider or, when that is null, from the theme's provider, using
 * the tablet flag.
 */
package app.home.modules

import android.view.LayoutInflater
import android.view.ViewGroup
import app.cells.CellLayoutProvider
import app.cells.CellTheme
import app.common2.isTabletLayout

class DownloadListViewHolderCreator(private val wrapper: CellView) {

    fun createHolder(): DownloadItemViewHolder {
        when (wrapper) {
            is PlayableItemViewWrapper -> {
                return DownloadItemViewHolder(wrapper)
            }
            else -> {
                throw Exception("Unrecognized: $wrapper passed into DownloadListViewHolderCreator")
            }
        }
    }

    companion object DownloadHolderFactory {

        fun createItemViewWrapper(layoutInflater: LayoutInflater,
                                  parent: ViewGroup,
                                  theme: CellTheme,
                                  cellLayoutProvider: CellLayoutProvider?) : PlayableItemViewWrapper {

            val context = layoutInflater.context
            val isTablet = context.resources.isTabletLayout()
            val provider = cellLayoutProvider ?: theme.cellLayoutProvider
            val layoutId = provider.getLayoutResId(isTablet)
            // attachToRoot is false, so the parent only supplies layout params.
            val view = layoutInflater.inflate(layoutId, parent, false)
            return PlayableItemViewWrapper(view)
        }
    }
}
