/*
 * Passes a sorting context and list sorting options to a sorting dialog through a Bundle. The
 * context is stored as its enum name and rebuilt with valueOf.
 */
package app.arguments

import android.os.Bundle
import app.messages.ShowSortingDialogMessage
import app.sorting.preference.SortingContext
import app.container4.SortingViewModel
import com.quarator.sounds.sorting.ListSortingOptions

class SortingArguments{

    companion object {

    }

    fun putSortingMessage(bundle: Bundle, message: ShowSortingDialogMessage) {
        bundle.putString("sortingContext", message.sortingContext.name)
        bundle.putParcelable("sortingOptions",message.sortingOptions)
    }

    /**
     * A missing context name or missing options throws IllegalStateException. A name matching no
     * SortingContext makes valueOf throw IllegalArgumentException instead.
     */
    fun populateSortingViewModel(viewModel: SortingViewModel, arguments: Bundle) {
        arguments.getString("sortingContext")?.let {
            SortingContext.valueOf(it)
        }?.let {
            val sortingContext = it
            val options = arguments.getParcelable<ListSortingOptions>("sortingOptions")?:throw IllegalStateException("Options should never be null when populating SortingOptionsViewModel from arguments")
            viewModel.setSorting(
                sortingContext, options
            )
        }?:throw IllegalStateException("Context ID should never be null when populating SortingOptionsViewModel from arguments")

    }

}
