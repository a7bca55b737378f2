/*
 * Loads the downloaded assets and keeps them as bound item view models. It also reports page views
 * and clicks for the downloads page to the stats dispatcher. loadDownloads disposes the previous
 * items and asks the download controller for the list. A DownloadsLoadCallback then orders the
 * assets newest-requested first, binds each one through the store provider, saves the result in
 * downloads and hands it to the caller. Display and playback order both come from the sorting
 * options provider's current choice, which is read again on every access.
 */
package app.container4

import app.download.DownloadController
import app.download.DownloadSortingOptionsProvider
import app.legacy.playqueue.LegacyPlayQueueLauncher
import app.library.SortOrder
import app.playback8.DownloadAsset
import app.playqueue7.StatsDispatcher
import app.viewmodel.StoreProvider
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.sorting.ListSortingOptions
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.StatsContext
import result.LegacyResult

class DownloadsViewModel(
    private val downloadService: DownloadController,
    private val statsBroadcastService: StatsDispatcher,
    private val downloadViewModelFactory: StoreProvider,
    private val playQueueInitialisationService: LegacyPlayQueueLauncher,
    private val downloadSortOptionsService: DownloadSortingOptionsProvider
) : androidx.lifecycle.ViewModel() {

    /**
     * Null until the first successful load, and replaced only on success, so after a failed reload
     * it still holds the items disposed at the start of that load.
     */
    private var downloads: List<DownloadItemViewModel>? = null

    fun playFromDownloads(playableIdToStart: PlayableId) {
        // Does nothing if no list has loaded yet. The stored list is in requested-time order, so
        // it is re-sorted by the current sort order to match what the user sees before the queue
        // starts at playableIdToStart.
        downloads?.let { downloads ->
            val sorter = DownloadSorter()
            val sortedDownloads = sorter.sortDownloads(downloads, sortOrder)
            val playableMetaData = sortedDownloads.map { it.playableMetadata }
            playQueueInitialisationService.startPlayQueue(playableMetaData, playableIdToStart)
        }
    }

    /**
     * valueOf throws IllegalArgumentException if the chosen option's id is not the exact name of a
     * SortOrder constant.
     */
    val sortOrder: SortOrder
        get() = SortOrder.valueOf(sortOptions.currentChoice.id)

    val sortOptions: ListSortingOptions
        get() = downloadSortOptionsService.getSortingOptions()

    /**
     * A list that has never loaded counts as empty.
     */
    fun getIsDownloadListEmpty(): Boolean = downloads?.isEmpty() ?: true

    fun sendPageView(page: Page) {
        statsBroadcastService.onStatsContextChanged(StatsContext(JourneyCurrentState(page)))
    }

    fun sendClick(
        click: Click,
        journeyOrigin: JourneyOrigin?,
        programmeContext: ProgrammeContext?,
        containerContext: ContainerContext?
    ) {
        // Clicks are always reported against the downloads page, whatever page was last passed to
        // sendPageView.
        val context = StatsContext(
            JourneyCurrentState(
                Page(
                    PageType.MY_SOUNDS_DOWNLOADS
                )
            ),
            journeyOrigin = journeyOrigin,
            programmeContext = programmeContext,
            containerContext = containerContext
        )
        statsBroadcastService.onClick(click, context)
    }

    fun sortDownloads(unsortedDownloads: List<DownloadItemViewModel>): List<DownloadItemViewModel> =
        DownloadSorter().sortDownloads(unsortedDownloads, sortOrder)

    fun addSortListener(listener: (Unit) -> Unit) = downloadSortOptionsService.addListener(listener)
    fun removeSortListener(listener: (Unit) -> Unit) = downloadSortOptionsService.removeListener(listener)

    fun loadDownloads(onResult: (result: LegacyResult<List<DownloadItemViewModel>>) -> Unit) {
        disposeItems()
        // A new callback object is made for each load and carries this call's onResult; because it
        // is an inner class, it writes the result back into this view model.
        downloadService.fetchDownloadList(DownloadsLoadCallback(onResult)::handleResult)
    }

    private fun disposeItems() = downloads?.forEach { it.dispose() }

    fun disposeDownloads() = disposeItems()

    private inner class DownloadsLoadCallback(private val onResult: (result: LegacyResult<List<DownloadItemViewModel>>) -> Unit) {
        fun handleResult(result: LegacyResult<List<DownloadAsset>>): Unit = when (result) {
            is LegacyResult.LegacySuccess -> {
                // The index in each JourneyOrigin is the position in newest-requested order, not
                // in the user's chosen sort order.
                this@DownloadsViewModel.downloads = result.payload
                    .sortedWith(DownloadRequestedComparator())
                    .mapIndexed { index, downloadItem ->
                        downloadViewModelFactory.store.apply {
                            this.bind(
                                downloadItem,
                                journeyOrigin = JourneyOrigin("my-sounds", "downloads", index),
                                journeyCurrentState = JourneyCurrentState(
                                    Page(PageType.MY_SOUNDS_DOWNLOADS)
                                )
                            )
                        }
                    }

                // The list just assigned is passed on, so the caller and this view model share the
                // same item instances.
                onResult(LegacyResult.LegacySuccess(this@DownloadsViewModel.downloads!!))
            }

            is LegacyResult.LegacyFailure -> onResult(LegacyResult.LegacyFailure(result.cause))
        }
    }

    // Most recently requested downloads come first
    private class DownloadRequestedComparator : Comparator<DownloadAsset> {
        /**
         * The arguments are swapped to give descending order: for timestamps 100 and 200,
         * compare(100, 200) returns compareValues(200, 100), a positive value, so the asset
         * requested at 200 sorts first.
         */
        override fun compare(a: DownloadAsset, b: DownloadAsset): Int =
            compareValues(b.downloadMetadata.downloadRequestedTimestamp,
                a.downloadMetadata.downloadRequestedTimestamp)
    }

}
