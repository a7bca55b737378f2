/*
 * Drives a popup menu of download options for one episode. The header and items are built once
 * from the factory and pushed to the presenter. Between subscribe and unsubscribe, a listener
 * follows download state changes. When a download completes, the options are switched to delete
 * options and the menu is refreshed. When a queued download starts downloading, the menu is
 * dismissed.
 */
package com.quarator.sounds.ui.viewcontroller

import com.quarator.sounds.downloads.DownloadState
import com.quarator.sounds.downloads.DownloadStateChange
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuHeader
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItem
import com.quarator.sounds.ui.viewmodel.EpisodeDownloadOptionsViewModel

class EpisodeDownloadOptionsViewController(private val popupOptionsMenuViewController: PopupOptionsMenuPresenter,
                                           private val viewModel: EpisodeDownloadOptionsViewModel,
                                           private val dismissCallback: () -> Unit,
                                           menuOptionsFactory: () -> Pair<PopupOptionMenuHeader?, List<PopupOptionMenuItem>>,
                                           changeDownloadOptionsToDelete: () -> Unit) {

    /**
     * The factory is called once, and a null header leaves the presenter's header unset.
     */
    private val menuOptions = menuOptionsFactory()
    /**
     * Starts as the view model's state, so the first change can be compared against it.
     */
    private var downloadState: DownloadState = viewModel.downloadState

    init {
        menuOptions.first?.let { popupOptionsMenuViewController.setHeader(it) }
        popupOptionsMenuViewController.setItems(menuOptions.second)
    }

    fun subscribe() {
        viewModel.downloadStateChanges.addListener(downloadStateListener)
    }

    fun unsubscribe() {
        viewModel.downloadStateChanges.removeListener(downloadStateListener)
    }

    /**
     * This property is initialised after the init block. subscribe must therefore run only after
     * construction, or it would register null.
     */
    private val downloadStateListener: (DownloadStateChange) -> Unit = {
        if (it.state == DownloadState.Downloaded) {
            changeDownloadOptionsToDelete()
            popupOptionsMenuViewController.refresh()
        }
        if (it.state == DownloadState.Downloading && downloadState == DownloadState.Queued) {
            dismissCallback()
        }
        downloadState = it.state
    }

}
