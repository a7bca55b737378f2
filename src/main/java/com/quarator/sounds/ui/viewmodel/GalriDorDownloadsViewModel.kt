/*
 * Fetches the user's downloads from the DownloadController, sorts them so the most recently
 * requested come first, and wraps each in a DownloadViewModel bound with journey stats. The
 * resulting list is held in memory and is then used for the empty check and for filling the play
 * queue. Sorting for display and for the play queue follows the choice currently held by the
 * sorting options provider. Stats calls build a StatsContext and send it through the broadcast
 * service. Each fetch first detaches the listeners of the previous view models before the list is
 * replaced.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.download.DownloadController
import app.download.DownloadSortingOptionsProvider
import com.quarator.sounds.playback.playqueue.PlayQueueService
import com.quarator.sounds.sorting.ListSortingOptions
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.ui.viewcontroller.galridor.DownloadSortType
import com.quarator.sounds.ui.viewmodel.factory.DownloadViewModelFactory
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import result.LegacyResult

class GalriDorDownloadsViewModel(
        private val downloadService: DownloadController,
        private val statsBroadcastService: StatsBroadcastService,
        private val downloadViewModelFactory: DownloadViewModelFactory,
        private val playQueueService: PlayQueueService,
        private val downloadSortOptionsService: DownloadSortingOptionsProvider
) : ViewModel() {

    /**
     * Stays null until the first successful fetch; a failed fetch leaves the previous list in
     * place, and each success replaces it wholesale.
     */
    private var downloads: List<DownloadViewModel>? = null

    val sortingOptions: ListSortingOptions
        get() = downloadSortOptionsService.getSortingOptions()

    /**
     * Maps the current choice id to an enum constant by exact name; valueOf throws
     * IllegalArgumentException if the id matches no DownloadSortType constant.
     */
    val sortType: DownloadSortType
        get() = DownloadSortType.valueOf(sortingOptions.currentChoice.id)

    private fun refreshDownloadViewModels() {
        // Only detaches listeners from the current view models and does nothing before the first
        // fetch; the list itself is kept.
        downloads?.forEach { it.removeListeners() }
    }

    /**
     * Sends only the current page, with no journey origin or programme context.
     */
    open fun sendPageView(page: Page) {
        val statsContext = StatsContext(
                journeyCurrentState = JourneyCurrentState(page)
        )
        statsBroadcastService.pageViewed(statsContext = statsContext)
    }

    fun sendClickEvent(click: Click, origin: JourneyOrigin?, programmeContext: ProgrammeContext?) {
        // Clicks are always attributed to the downloads page, whatever screen the caller is on.
        val page = Page(type = PageType.MY_SOUNDS_DOWNLOADS)
        val statsContext = StatsContext(
                journeyCurrentState = JourneyCurrentState(page = page),
                journeyOrigin = origin,
                programmeContext = programmeContext
        )

        statsBroadcastService.clicked(
                click = click,
                statsContext = statsContext
        )
    }

    fun sortDownloads(unsortedDownloads: List<DownloadViewModel>): List<DownloadViewModel> {
        // Reads the sort type at call time, so calling this before and after the provider's choice
        // changes gives differently ordered results.
        return DownloadSorter().sortDownloads(unsortedDownloads, sortType)
    }

    fun addSortOptionsListener(listener: (Unit) -> Unit) {
        downloadSortOptionsService.addListener(listener)
    }

    fun removeSortOptionsListener(listener: (Unit) -> Unit) {
        downloadSortOptionsService.removeListener(listener)
    }

    fun addDownloadsToPlayQueue() {
        downloads?.let {
            // The queue follows the user's chosen sort rather than the stored timestamp order;
            // when nothing has been fetched yet, the queue is left untouched.
            val sortedDownloads: List<DownloadViewModel> = DownloadSorter().sortDownloads(it, sortType)
            playQueueService.playables = sortedDownloads.map {
                it.getPlayableMetadata()
            }
        }
    }

    fun fetchDownloadList(onResult: (Result2<List<DownloadViewModel>>) -> Unit) {
        // Listeners are removed before the request, so the old view models stop reacting even if
        // the fetch then fails.
        refreshDownloadViewModels()

        downloadService.fetchDownloadList {
            when (it) {
                is LegacyResult.LegacySuccess -> {
                    // Most recently requested downloads first
                    downloads = it.payload.sortedByDescending { download -> download.downloadMetadata.downloadRequestedTimestamp }.mapIndexed { index, download ->
                        val viewModel = downloadViewModelFactory.createDownloadViewModel()
                        // The index is the position after sorting by timestamp, so
                        // selectedItemIndex 0 is the most recently requested download.
                        viewModel.bind(download,
                                JourneyOrigin(
                                        sourcePage = "my-sounds",
                                        sourceModuleId = "downloads",
                                        selectedItemIndex = index
                                ),
                                JourneyCurrentState(
                                        Page(
                                                type = PageType.MY_SOUNDS_DOWNLOADS
                                        )
                                )
                        )
                        viewModel
                    }

                    // Passes the same list instance that was just stored in downloads.
                    onResult(Success(downloads!!))
                }
                is LegacyResult.LegacyFailure -> {
                    // The stored downloads are not changed on failure.
                    onResult(Failure(it.cause))
                }
            }
        }
    }

    fun isDownloadListEmpty(): Boolean {
        // Returns true both when nothing has been fetched yet and when the fetch returned no
        // downloads.
        return downloads?.isEmpty() ?: true
    }

    /**
     * Only detaches listeners; no new fetch is made.
     */
    fun refreshDownloads() {
        refreshDownloadViewModels()
    }
}
