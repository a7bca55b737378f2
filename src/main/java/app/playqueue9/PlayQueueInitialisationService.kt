/*
 * Builds a new play queue from one playable, a list of items or a container, and installs it
 * through PlayQueueService.replacePlayQueue. Live items and explicit item lists are handled
 * synchronously on the caller's thread. On-demand and curated queues are built inside a coroutine
 * launched on the injected scope, so those methods return before the queue is replaced. Each
 * optional onPlayQueueInitialised callback runs only after replacePlayQueue has finished, and so
 * after its listeners have been notified.
 */
package app.playqueue9

import app.broadcast.BroadcastContainerId
import app.broadcast.ContentItem
import app.broadcast.ProgrammeId
import app.playqueue5.PlayQueueBuilder
import app.playqueue8.PlayQueueRepository
import app.playqueue8.SinglePlayQueueFactory
import com.quarator.sounds.play_queue.model.PlayQueueMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlayQueueInitialisationService(
    private val coroutineScope: CoroutineScope,
    private val playQueueService: PlayQueueService,
    private val onDemandPlayQueueFactory: PlayQueueBuilder,
    private val curatedPlayQueueFactory: PlayQueueRepository,
    private val livePlayQueueFactory: SinglePlayQueueFactory
) : PlayQueueInitialiser {
    /**
     * Builds a new play queue for the item, depending on whether its identifier is on-demand or live,
     * and makes it the current play queue.
     */
    override fun initialiseUnpopulatedPlayQueueFromPlayable(item: ContentItem.Playable, parentContainerContext: ContainerContext?, onPlayQueueInitialised: (() -> Unit)?) {
        val itemToPlayId = item.id
        
        // Only the two id kinds below lead anywhere. For any other id, nothing is built and the
        // callback is never invoked, so callers waiting on it get no signal.
        if (itemToPlayId is ProgrammeId.OnDemand) {
            initialiseOnDemandPlayQueue(item, parentContainerContext, onPlayQueueInitialised)
            return
        }

        if (itemToPlayId is ProgrammeId.Live) {
            initialiseLivePlayQueue(item, parentContainerContext, onPlayQueueInitialised)
            return
        }
    }

    /**
     * Runs entirely on the caller's thread, so the callback fires before this method returns. The
     * queue holds just the given item.
     */
    fun initialiseLivePlayQueue(item: ContentItem.Playable, parentContainerContext: ContainerContext?, onPlayQueueInitialised: (() -> Unit)?) {
        val playQueue = livePlayQueueFactory.createSingleItemQueue(item, parentContainerContext)
        playQueueService.replacePlayQueue(playQueue)
        onPlayQueueInitialised?.invoke()
    }

    /**
     * Synchronous and takes no callback; playableIdToStart may be null, and how that picks the
     * starting item is left to the builder.
     */
    fun initialisePlayQueueFromItems(items: List<ContentItem.Playable>, playableIdToStart: ProgrammeId?, playQueueMetadata: PlayQueueMetadata?, parentContainerContext: ContainerContext?) {
        val newPlayQueue = onDemandPlayQueueFactory.createPlayQueue(items, playableIdToStart, playQueueMetadata, parentContainerContext)
        playQueueService.replacePlayQueue(newPlayQueue)
    }

    fun initialiseCuratedPlayQueue(containerId: BroadcastContainerId, containerTitle: String, playableIdToStart: ProgrammeId?, parentContainerContext: ContainerContext?, onPlayQueueInitialised: (() -> Unit)?) {
        // Returns at once. The load, the replacement and the callback all happen later in the
        // coroutine. If the scope is cancelled or loadPlayQueue throws, the current queue stays
        // and the callback is not called.
        coroutineScope.launch {
            val curatedPlayQueue = curatedPlayQueueFactory.loadPlayQueue(containerId, containerTitle, playableIdToStart, parentContainerContext)
            playQueueService.replacePlayQueue(curatedPlayQueue)
            onPlayQueueInitialised?.invoke()
        }
    }

    fun initialiseOnDemandPlayQueue(item: ContentItem.Playable, parentContainerContext: ContainerContext?, onPlayQueueInitialised: (() -> Unit)?) {
        // Same asynchronous order as the curated case: build, then replace, then callback, all
        // inside the launched coroutine.
        coroutineScope.launch {
            val onDemandPlayQueue = onDemandPlayQueueFactory.buildPlayQueue(item, parentContainerContext)
            playQueueService.replacePlayQueue(onDemandPlayQueue)
            onPlayQueueInitialised?.invoke()
        }
    }
}
