/*
 * Turns one remote container fetch into a brand screen state. load splits the fetched items into
 * header and display modules and maps the display's playable items to Episode cells. It then asks
 * the play queue service about the first cell's programme. When that queue has more than one
 * entry, the display module's own cells and pagination are kept. Otherwise a re-sorted page is
 * requested from the header container's first brand URI, and that page's items become the episode
 * list.
 */
package app.container3

import app.broadcast.BroadcastContainerId
import app.broadcast.ContentItem
import app.broadcast.ProgrammePid
import app.container2.BrandState
import app.container2.ContainerEmpty
import app.container2.ContainerInfo
import app.container2.ContainerRemoteSource
import app.container2.Episode
import app.container2.EpisodeAction
import app.container2.Pagination
import app.mapping.ArtworkMapper
import app.mapping.CellTitleAdapter
import app.mapping.display
import app.mapping.header
import app.mapping.totalDuration
import app.media.RmsRelativePath
import app.module.ModuleItem
import app.module.PaginationMetadata
import app.pagination.PaginationDataSource
import app.rms.PlayQueueTracklistService
import app.share.ShareMessageCreator
import result.Result2

class ContainerRepositoryImpl(
    private val containerDataSource: ContainerRemoteSource,
    private val shareContentDataSource: ShareMessageCreator,
    private val playQueueDataSource: PlayQueueTracklistService,
    private val paginationDataSource: PaginationDataSource,
    private val cellTitleAdapter: CellTitleAdapter
) : ContainerLoader {

    private fun List<ContentItem>.filterProgrammeItems(): List<ContentItem.Playable> =
        filterIsInstance<ContentItem.Playable>()

    /**
     * A failed tracklist fetch counts as an empty queue, so it yields false and sends load down
     * the sorted-page path.
     */
    private suspend fun hasMultipleProgrammes(programmePid: String): Boolean {
        val result = playQueueDataSource.fetchPlayQueueTracklist(ProgrammePid(programmePid))
        val playQueue = when (result) {
            is Result2.Success -> result.payload
            is Result2.Failure -> emptyList()
        }
        return playQueue.size > 1
    }

    /**
     * Every cell starts neither loaded nor playing; duration, release date and image stay null
     * when the item lacks them.
     */
    private fun List<ContentItem.Playable>.toCellModels(): List<Episode> =
        map { item ->
            Episode(
                identifier = ArtworkMapper.toEpisodeIdentifier(item.id),
                title = cellTitleAdapter.title(item),
                subtitle = cellTitleAdapter.subtitle(item),
                description = cellTitleAdapter.description(item),
                loaded = false,
                playing = false,
                duration = item.duration?.let { it.label },
                releaseDate = item.releaseDate?.let { it.label },
                image = item.imageUrlTemplate?.let { ArtworkMapper.imageOf(it) }
            )
        }

    // Replaces the sort query parameter of the first brand URI with the requested sort order.
    private fun buildSortedPageRequest(
        headerContainer: ContentItem.Container?,
        sortBy: String,
        displayModule: ModuleItem.Display
    ): PaginationMetadata? =
        headerContainer?.urisForTemporaryBrandExperiment?.let { uris ->
            val template = uris.firstOrNull() ?: return@let null
            // When the URI list is empty or the path holds no parameter containing "sort", no
            // request is built.
            val rmsPath = RmsRelativePath(template.uri)
            // Splitting on both "?" and "&" gives the path piece followed by each query parameter,
            // and the first piece containing "sort" is taken. For example,
            // "/x?sort=-date&limit=30" gives "sort=-date".
            val oldSortParam = rmsPath.value
                .split("?", "&")
                .firstOrNull { param -> "sort" in param } ?: return@let null

            // replace swaps every occurrence of the old parameter text. With sortBy "title",
            // "/x?sort=-date&limit=30" becomes "/x?sort=title&limit=30".
            val sortedRmsPath = RmsRelativePath(rmsPath.value.replace(oldSortParam, "sort=$sortBy"))
            // Reuses the display module's pagination with the new path and offset reset to 0, so
            // the sorted listing starts from its first item. When the display has no pagination, a
            // default is built from the new path, 0, 30 and 30.
            displayModule.pagination?.copy(path = sortedRmsPath, offset = 0)
                ?: PaginationMetadata(sortedRmsPath, 0, 30, 30)
        }

    private fun PaginationMetadata.toPageParams(): Pagination =
        Pagination(path.value, offset, limit, total)

    override suspend fun load(
        containerId: BroadcastContainerId,
        sortBy: String,
    ): Result2<BrandState, ContainerEmpty> {
        // Any fetch failure collapses into ContainerEmpty, and its error detail is dropped.
        val allItems = when (val result = containerDataSource.fetchItems(containerId)) {
            is Result2.Failure -> return Result2.Failure(ContainerEmpty())
            is Result2.Success -> result.payload
        }

        val header = allItems.header()
        val display = allItems.display()

        val headerTitle = header?.title
        val displayItems = display?.data
        // display and display.data are checked separately so both are smart-cast below. A non-null
        // headerTitle also guarantees that header is non-null.
        if (headerTitle == null || display == null || displayItems == null) {
            return Result2.Failure(ContainerEmpty())
        }

        val allEpisodes = displayItems.filterProgrammeItems()
        val cellModels = allEpisodes.toCellModels()

        // Header data of any other ContentItem kind leaves headerContainer null. Subscription then
        // defaults to false, and synopses, station and id become null. The image is still read
        // from header.data.
        val headerContainer = header.data as? ContentItem.Container
        val isSubscribed = headerContainer?.isSubscribed ?: false
        val summaryImageUrl = header.data?.imageUrlTemplate?.value.orEmpty()
        // The medium synopsis wins over the short one, and the long synopsis falls back to
        // whichever of those was found.
        val shortSynopsisValue = headerContainer?.mediumSynopsis ?: headerContainer?.shortSynopsis
        val longSynopsisValue = headerContainer?.longSynopsis ?: shortSynopsisValue
        val stationTitleValue = headerContainer?.stationMetadata?.title
        // Sums only the playable items from this first response and converts the total to minutes.
        val durationSecs = allEpisodes.totalDuration()?.toMinutes()
        // The server total is preferred so the count covers items beyond this page. For example,
        // 10 items with a total of 57 gives 57.
        val totalResults = display.pagination?.total ?: displayItems.size
        val shareContent = shareContentDataSource.createShareMessage(
            containerId.mediaIdentifier.value,
            headerTitle,
        )
        // The top-level container id is preferred over the container's own id.
        val summaryId = headerContainer?.topLevelContainerId?.value ?: headerContainer?.id

        // With no playable items, a summary with episodeCount 0 is returned and the play queue is
        // never queried.
        if (cellModels.isEmpty()) {
            val summary = ContainerInfo(
                id = summaryId,
                title = headerTitle,
                imageUrl = summaryImageUrl,
                shortSynopsis = shortSynopsisValue,
                longSynopsis = longSynopsisValue,
                stationTitle = stationTitleValue,
                episodeCount = 0,
                totalDuration = durationSecs
            )
            return Result2.Success(BrandState.ContainerSummary(summary, isSubscribed, shareContent))
        }

        // Only the first cell's programme is checked, and this costs one network call per load.
        val multiple = hasMultipleProgrammes(cellModels.first().identifier.pid)

        val activePagination: PaginationMetadata?
        val displayEpisodes: List<Episode>
        if (multiple) {
            activePagination = display.pagination
            displayEpisodes = cellModels
        } else {
            val sortedRequest = buildSortedPageRequest(headerContainer, sortBy, display)
            activePagination = sortedRequest
            // If no sorted request can be built, or its load fails, the episode list is empty.
            val pageResult = if (sortedRequest != null) {
                paginationDataSource.loadNextPage(sortedRequest)
            } else {
                null
            }
            val sortedItems = when (pageResult) {
                is Result2.Success -> pageResult.payload.items
                else -> emptyList()
            }
            displayEpisodes = sortedItems.filterProgrammeItems().toCellModels()
        }

        // Takes the display module's pagination in the multiple case and the sorted request
        // otherwise. It is null when neither exists.
        val listingPaging = activePagination?.toPageParams()
        // isBrand is the inverse of multiple. featuredEpisode always comes from the unsorted first
        // response, even when the listed episodes come from the sorted page.
        return Result2.Success(
            BrandState.BrandWithEpisodes(
                ContainerInfo(
                    id = summaryId,
                    title = headerTitle,
                    imageUrl = summaryImageUrl,
                    shortSynopsis = shortSynopsisValue,
                    longSynopsis = longSynopsisValue,
                    stationTitle = stationTitleValue,
                    episodeCount = totalResults,
                    totalDuration = durationSecs
                ),
                episodes = displayEpisodes,
                isSubscribed = isSubscribed,
                pagination = listingPaging,
                shareContent = shareContent,
                isBrand = !multiple,
                action = EpisodeAction.NEXT,
                featuredEpisode = cellModels.first(),
                isPlayingBrand = false,
                isLoadedBrand = false
            )
        )
    }
}
