/*
 * Wires the play-queue parts into one bundle. A single PlayQueueService holds the queue, and the
 * on-demand builder and the initialisation service both share it. The service is built first, and
 * its current unplayed items feed the on-demand builder. The initialisation service then gets that
 * builder, the curated repository and the single-item factory.
 */
package app.playqueue9

import app.playqueue.model.PlayQueueHolder
import app.playqueue.model.PlayQueueItem
import app.playqueue.model.PlayQueueListenerRegistry
import app.playqueue.model.PlayQueueSource
import app.playqueue5.PlayQueueBuilder
import app.playqueue8.PlayQueueRepository
import app.playqueue8.SinglePlayQueueFactory
import kotlinx.coroutines.CoroutineScope

class PlayQueueComponents(val playQueueService: PlayQueueService, val playQueueInitialisationService: PlayQueueInitialisationService) {
    object Factory {
        fun createComponents(
            playQueuePersistenceService: PlayQueueHolder,
            playQueueFetcher: PlayQueueSource,
            playQueueSignedOutEventDispatcher: PlayQueueListenerRegistry,
            coroutineScope: CoroutineScope
        ): PlayQueueComponents {
            val playQueueService = PlayQueueService(playQueuePersistenceService, playQueueSignedOutEventDispatcher)
            // The lambda reads playQueueService.unplayedItems each time the builder calls it, not
            // once here, so each on-demand queue it builds starts from the user-added items
            // pending at that moment, each wrapped again as a UserAddedItem.
            val onDemandPlayQueueFactory = PlayQueueBuilder({
                playQueueService.unplayedItems.map { PlayQueueItem.UserAddedItem(it) }
            }, playQueueFetcher)
            val curatedPlayQueueFactory = PlayQueueRepository(playQueueFetcher)
            val initialisationService = PlayQueueInitialisationService(
                coroutineScope,
                playQueueService,
                onDemandPlayQueueFactory,
                curatedPlayQueueFactory,
                SinglePlayQueueFactory
            )
            return PlayQueueComponents(playQueueService, initialisationService)
        }
    }
}
