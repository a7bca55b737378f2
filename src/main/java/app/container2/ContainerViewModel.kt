/*
 * Holds one container's loaded content and exposes it as a flow that merges it with playback
 * status, stored playback positions and a separately kept subscription flag. loadContainer has to
 * run first. Until it emits, mutableState is null: refreshCurrentPage returns early and
 * toggleSubscription falls back to the constructor's containerId. refreshCurrentPage appends the
 * next page of episodes to the loaded state, and toggleSubscription flips the flag locally before
 * passing it to the subscription repository. Each write to either state flow makes stateFlow
 * recompute.
 */
package app.container2

import app.broadcast.BroadcastContainerId
import app.container2.BrandState.BrandWithEpisodes
import app.container2.BrandState.ContainerSummary
import app.container3.ContainerLoader
import app.mapping.ContainerIdMapper
import app.media.RmsRelativePath
import app.module.PaginationMetadata
import app.nowplaying.PlaybackMetadataSource
import app.nowplaying.PlaybackState
import app.pagination.PaginationMapper
import app.playback3.progressFraction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import playback.position4.PositionSource
import result.Result2
import subscription.SubscriptionUseCase

class ContainerViewModel(
    private val containerRepository: ContainerLoader,
    private val paginationRepository: PaginationMapper,
    private val playbackDataSource: PlaybackMetadataSource,
    private val subscriptionRepository: SubscriptionUseCase,
    private val positionDataSource: PositionSource,
    private val isVariantC: () -> Boolean,
    private val containerId: BroadcastContainerId
) {

    /**
     * Null until loadContainer emits its first result; stateFlow passes null and failures through
     * untouched, so only a Success is ever enriched.
     */
    private val mutableState = MutableStateFlow<Result2<BrandState, ContainerEmpty>?>(null)
    /**
     * Kept apart from the loaded state so toggleSubscription can flip it without a reload;
     * loadContainer seeds it only from a successful result, so after a failure it keeps its
     * previous value.
     */
    private val mutableSubscribed = MutableStateFlow(false)

    // Merges the loaded container with the current playback, positions and subscription flag
    val stateFlow: Flow<Result2<BrandState, ContainerEmpty>?> = combine(
        mutableState,
        playbackDataSource.metadataFlow,
        positionDataSource.observePositions(),
        mutableSubscribed
    ) { state, playingItem, positionChange, subscribed ->
        if (state is Result2.Success) {
            // combine emits only after all four sources have emitted at least once, then again
            // whenever any of them changes; positionChange itself is not read, it only triggers a
            // recompute, while each episode's position is fetched again through requestPosition.
            val updatedBrand = when (val value = state.payload) {
                is BrandWithEpisodes -> {
                    // Playing state is applied before progress, but the two steps set different
                    // fields, so their order does not change the result.
                    var updatedEpisodes = value.episodes.map { episode -> applyPlayingState(playingItem, episode) }
                    updatedEpisodes = updatedEpisodes.map { episode ->
                        val position = positionDataSource.requestPosition(episode.identifier)
                        // Episodes without a stored position keep the progress they already had in
                        // the loaded data.
                        if (position != null) {
                            episode.copy(
                                progress = ProgressInfo.Progress(
                                    position.progressFraction(),
                                    position.isNearEnd(),
                                    position.position.seconds.toInt(),
                                    position.duration.seconds.toInt()
                                )
                            )
                        } else {
                            episode
                        }
                    }

                    var updatedBrand = value.copy(episodes = updatedEpisodes)
                    // isSubscribed takes the subscription flag, while playback status goes into
                    // isPlayingBrand and isLoadedBrand.
                    updatedBrand = updatedBrand.copy(isSubscribed = subscribed)
                    // Both lookups use details.id, which may be null; the null is passed on as is
                    // to isPlayingId and isLoadedId.
                    updatedBrand = updatedBrand.copy(
                        isPlayingBrand = playbackDataSource.isPlayingId(
                            updatedBrand.details.id?.mediaIdentifier?.value
                        )
                    )
                    updatedBrand = updatedBrand.copy(
                        isLoadedBrand = playbackDataSource.isLoadedId(
                            updatedBrand.details.id?.mediaIdentifier?.value
                        )
                    )

                    Result2.Success<BrandState, ContainerEmpty>(buildBrand(updatedBrand))
                }
                is ContainerSummary -> Result2.Success<BrandState, ContainerEmpty>(value.copy(isSubscribed = subscribed))
            }
            updatedBrand
        } else {
            state
        }
    }

    fun isItemSaved(id: EpisodeIdentifier): Boolean {
        return playbackDataSource.isPlayingItem(id)
    }

    fun isVariantEnabled(): Boolean {
        return isVariantC()
    }

    /**
     * Only the episode whose vpid equals the playback item's vpid is marked loaded; Playing also
     * sets playing, Paused leaves it false, and Idle clears both on every episode. For example,
     * Paused on vpid A gives episode A loaded=true, playing=false and episode B both false.
     */
    private fun applyPlayingState(playingItem: PlaybackState, withProgressChanged: Episode): Episode {
        return when (playingItem) {
            is PlaybackState.Idle -> withProgressChanged.copy(loaded = false, playing = false)
            is PlaybackState.Playing -> {
                if (playingItem.identifier.vpid == withProgressChanged.identifier.vpid) {
                    withProgressChanged.copy(loaded = true, playing = true)
                } else {
                    withProgressChanged.copy(loaded = false, playing = false)
                }
            }
            is PlaybackState.Paused -> {
                if (playingItem.identifier.vpid == withProgressChanged.identifier.vpid) {
                    withProgressChanged.copy(loaded = true, playing = false)
                } else {
                    withProgressChanged.copy(loaded = false, playing = false)
                }
            }
        }
    }

    suspend fun refreshCurrentPage() {
        // Each guard returns silently, leaving the state unchanged: nothing loaded, no brand, a
        // ContainerSummary, or no pagination info.
        val current = mutableState.value ?: return
        val brand = current.brandStateOf() ?: return
        if (brand !is BrandWithEpisodes) return
        val pagination = brand.pagination
        if (pagination == null) return
        // Drop the paging placeholders from the path template
        val path = pagination.path.removeSuffix("&offset={offset}&limit={limit}")
        val spec = PaginationMetadata(
            path = RmsRelativePath(path),
            limit = pagination.limit,
            offset = pagination.offset,
            total = pagination.total
        )
        // A null page ends the call without emitting.
        val data = paginationRepository.loadEpisodePage(spec) ?: return
        // New episodes go after the existing ones and the returned pagination replaces the old
        // one, so the next call builds its request from the returned pagination.
        val updated = brand.copy(episodes = brand.episodes + data.episodes, pagination = data.pagination)
        // Emitting here reruns stateFlow, which reapplies playback and progress to the whole list,
        // appended episodes included.
        mutableState.emit(Result2.Success(updated))
    }

    suspend fun reloadPlayback() {
        playbackDataSource.pause()
    }

    suspend fun toggleSaved(id: EpisodeIdentifier) {
        playbackDataSource.play(id)
    }

    suspend fun loadContainer(sortBy: String = "todo") {
        val result = containerRepository.load(containerId, sortBy)
        if (result is Result2.Success) {
            // The flag is set before the state so that no combined value pairs the new state with
            // the old flag.
            mutableSubscribed.emit(result.brandStateOf()?.isSubscribed ?: false)
        }
        // The result is emitted whether it succeeded or not, replacing any pages appended earlier
        // by refreshCurrentPage.
        mutableState.emit(result)
    }

    suspend fun toggleSubscription() {
        val subscribed = mutableSubscribed.value
        val current = mutableState.value
        // Prefers the id inside the loaded brand details; if nothing is loaded or details.id is
        // null, the constructor's containerId is used.
        var updateId = containerId
        val brand = current?.brandStateOf()
        val brandContainerId = brand?.details?.id
        if (brandContainerId != null) {
            updateId = brandContainerId
        }
        val newSubscribed = !subscribed
        // The flag is emitted before the repository call, so stateFlow shows the new value while
        // the call runs, and it stays flipped if the call throws.
        mutableSubscribed.emit(newSubscribed)
        subscriptionRepository.setSubscriptionState(ContainerIdMapper.toModel(updateId), newSubscribed)
    }
}
