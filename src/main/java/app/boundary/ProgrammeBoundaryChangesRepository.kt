package app.boundary

import episodedetail2.BroadcastStateProvider
import episodedetail2.loadBroadcast
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class ProgrammeBoundaryChangesRepository(
        private val broadcastObservable: BroadcastStateProvider,
        private val programmeBoundaryChangesDataSource: ProgrammeBoundaryDataSource
) : ProgrammeBoundaryChangesProvider {

    /**
     * This is a cold flow, so each collector loads the broadcast and registers its own boundary
     * listener. It emits false at once, so collectors get a value before the load finishes, then
     * true on each crossing.
     */
    override val boundaryChanges: Flow<Boolean> = callbackFlow {
        // Initialise with false state change
        sendFalse()

        // Load the current broadcast
        val broadcast = broadcastObservable.loadBroadcast()

        // Create boundary change listener
        val onBoundaryChanged: () -> Unit = {
            trySend(true)
        }

        // Add observer for boundary changes
        programmeBoundaryChangesDataSource.addProgrammeBoundaryCrossedListener(
                broadcast.serviceId, broadcast.id.programmePid, onBoundaryChanged)

        // Keeps the producer open until the collector cancels. The boundary listener is removed
        // here.
        awaitClose {
            // If collector stops observing target, remove boundary changes callback listener
            programmeBoundaryChangesDataSource.removeProgrammeBoundaryCrossedListener()
        }
    }

    private fun ProducerScope<Boolean>.sendFalse() = trySend(false)
}
