/*
 * Turns toolbar actions on a container page into messages. The up item sends a navigate-up
 * message. The sort item records a sort-dialog open, then sends a show-sorting-dialog message, but
 * only when the options, the container id and the sorting context all exist. The header is set
 * once, from the view model, at construction.
 */
package container

import app.container4.ContainerPageViewModel
import app.header.PageView
import android.view.MenuItem
import app.message.core.MessageHandler
import app.messages.NavigateUpMessage
import app.messages.ShowSortingDialogMessage
import app.sorting.preference.SortingContext
import com.quarator.sounds.R

internal class ContainerPagePresenter(
    private val containerPageViewModel: ContainerPageViewModel,
    containerPageView: PageView,
    private val messageHandler: MessageHandler
) {

    /**
     * Only title headers touch the view, so other header types leave the sort item's visibility
     * and the title as the view already has them.
     */
    init {
        if (containerPageViewModel.headerType == ContainerPageViewModel.HeaderType.TITLE_HEADER) {
            containerPageView.setSortingOptionsVisible(containerPageViewModel.hasSortingOptions())
            containerPageView.setHeaderTitle(containerPageViewModel.getSortingTitle())
        }
    }

    fun requestClose() {
        messageHandler.handleMessage(NavigateUpMessage)
    }

    /**
     * The toolbar's up item closes the page and its sort item asks for the sorting options; any
     * other item, or none, is left unhandled.
     */
    fun onMenuItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                requestClose()
                true
            }
            R.id.action_sort -> {
                sendSortingOptions()
                true
            }
            else -> false
        }
    }

    fun sendSortingOptions() {
        // Tracking runs before the checks, so an open attempt is recorded even when no dialog
        // follows.
        containerPageViewModel.trackOpenSortDialog()
        val sortingOptions = containerPageViewModel.getSortingOptions()
        // A null at any of these three steps ends the call quietly, without sending a message.
        if (sortingOptions != null) {
            val containerId = containerPageViewModel.containerId
            if (containerId != null) {
                val sortingContext = SortingContext.forContainer(containerId)
                if (sortingContext != null) {
                    val message =
                        ShowSortingDialogMessage(sortingContext, sortingOptions)
                    messageHandler.handleMessage(message)
                }
            }
        }
    }
}
