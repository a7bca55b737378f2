/*
 * Builds a container summary for a broadcast container by fetching its items remotely, splitting
 * them into a header section and a display section, and mapping those into ContainerInfo plus
 * episode cells. A failed fetch, a missing header title or a missing display section each yield
 * ContainerEmpty. When there are episodes, the play queue for the first one is fetched to decide
 * whether it is last in the queue. Without episodes, a header-only summary is returned instead.
 */
package app.container3

import app.broadcast.BroadcastContainerId
import app.broadcast.ContentItem
import app.container2.ContainerEmpty
import app.container2.ContainerInfo
import app.container2.ContainerRemoteSource
import app.container2.ContainerSummary
import app.container2.Episode
import app.container2.EpisodeAction
import app.container2.Pagination
import app.mapping.CellTitleAdapter
import app.mapping.display
import app.mapping.header
import app.mapping.toImage
import app.mapping.toImageId
import app.mapping.totalDuration
import app.module.PaginationMetadata
import app.playqueue.PlayQueueDataSource
import app.share.ShareMessageCreator
import result.Result2

class ContainerLoaderImpl(
    private val containerDataSource: ContainerRemoteSource,
    private val shareContentDataSource: ShareMessageCreator,
    private val playQueueDataSource: PlayQueueDataSource,
    private val cellTitleAdapter: CellTitleAdapter,
) : ContainerLoader {

    override suspend fun load(
        containerId: BroadcastContainerId,
        sortBy: String,
    ): Result2<ContainerSummary, ContainerEmpty> {
        // A failed fetch is collapsed into ContainerEmpty, and the source's own error is dropped.
        val content = when (val result = containerDataSource.fetchItems(containerId)) {
            is Result2.Failure -> return Result2.Failure(ContainerEmpty())
            is Result2.Success -> result.payload
        }

        val staticContainer = content.header()
        val sortableItems = content.display()
        val containerByStationUrn = staticContainer?.data as? ContentItem.Container
        // Only a Container header carries subscription state, so any other header type, or no
        // header at all, counts as not subscribed.
        val isSubscribed = containerByStationUrn?.isSubscribed ?: false
        val episodes = sortableItems?.data?.filterEpisodes()?.toCellItems()
        val pageInfo = sortableItems?.pagination?.toPageInfo()
        val imageUrl = staticContainer?.data?.imageUrlTemplate?.value.orEmpty()
        val subtitle = containerByStationUrn?.let { it.mediumSynopsis ?: it.shortSynopsis }
        // Description falls back from the long synopsis to the medium and then the short one, so
        // it is null only when all three are missing.
        val description = containerByStationUrn?.let { it.longSynopsis ?: subtitle }
        val networkLogo = containerByStationUrn?.stationMetadata?.title
        // The total duration counts only playable items, which is the same set that becomes
        // episode cells.
        val totalCount = sortableItems?.data?.filterEpisodes()?.totalDuration()?.toMinutes()
        val title = staticContainer?.title

        if (title == null || episodes == null) return Result2.Failure(ContainerEmpty())

        // Episodes are only present when the display section is, so it is non-null here.
        val episodesCount = sortableItems!!.pagination?.total ?: sortableItems.data.size
        // The share message takes the container id's image template, not the header image used for
        // imageUrl.
        val shareContent = shareContentDataSource.createShareMessage(
            containerId.imageUrlTemplate.value,
            title,
        )

        val containerInfo = ContainerInfo(
            id = containerByStationUrn?.topLevelContainerId?.value
                ?: containerByStationUrn?.id,
            title = title,
            imageUrl = imageUrl,
            subtitle = subtitle,
            description = description,
            networkLogo = networkLogo,
            episodesCount = if (episodes.isEmpty()) 0 else episodesCount,
            totalDurationMinutes = totalCount,
        )

        if (episodes.isEmpty()) {
            return Result2.Success(
                ContainerSummary.HeaderOnly(
                    containerInfo,
                    isSubscribed = isSubscribed,
                    shareContent = shareContent,
                ),
            )
        }

        // The first episode cell's pid is what the play queue lookup is keyed on.
        val isLastInPlayQueue = isLastInPlayQueue(episodes.first().identifier.pid)

        return Result2.Success(
            ContainerSummary.WithEpisodes(
                containerInfo,
                episodes,
                isSubscribed,
                pageInfo,
                shareContent,
                isLastInPlayQueue,
                EpisodeAction.NEXT,
                episodes.first(),
                false,
                false,
            ),
        )
    }

    /**
     * Items that are not Playable are skipped instead of failing the cast.
     */
    private fun List<ContentItem>.filterEpisodes() = mapNotNull { it as? ContentItem.Playable }

    private suspend fun isLastInPlayQueue(programmePid: String): Boolean =
        // A queue of at most one item has nothing after the given programme.
        fetchPlayQueue(programmePid).size <= 1

    private suspend fun fetchPlayQueue(programmePid: String): List<ContentItem.Playable> =
        when (val result = playQueueDataSource.getPlayQueue(programmePid)) {
            is Result2.Success -> result.payload
            is Result2.Failure -> emptyList()
        }

    private fun List<ContentItem.Playable>.toCellItems() = map {
        // Playing and downloaded flags always start false here, while duration and release date
        // take their display labels.
        Episode(
            identifier = it.id.toImageId(),
            title = cellTitleAdapter.title(it),
            subtitle = cellTitleAdapter.subtitle(it),
            description = cellTitleAdapter.description(it),
            isPlaying = false,
            isDownloaded = false,
            durationInMinutes = it.duration?.label,
            releaseDate = it.releaseDate?.label,
            imageUrlTemplate = it.imageUrlTemplate?.toImage(),
        )
    }

    private fun PaginationMetadata.toPageInfo() = Pagination(
        path = path.value,
        offset = offset,
        limit = limit,
        total = total,
    )

}
