/*
 * Tells one subscriber when live metadata for its service moves on to another programme.
 * Registering stores a Subscription and attaches one shared listener to the broadcast data
 * service. Each incoming broadcast is passed to the current Subscription, which fires the callback
 * only for the same service with a different programme pid.
 */
package app.mapping

import app.boundary.ProgrammeBoundaryDataSource
import app.broadcast.ContentItem
import app.broadcast3.BroadcastDataService
import app.broadcast3.MetadataListener

class BroadcastBoundaryNotifier(private val broadcastDataService: BroadcastDataService) : ProgrammeBoundaryDataSource {
    private var subscription: Subscription? = null
    /**
     * Kept as a single instance so the same reference given to addMetadataListener can later be
     * passed to removeMetadataListener.
     */
    private val boundaryCallback = MetadataListener { broadcast -> dispatchBroadcast(broadcast) }

    private fun dispatchBroadcast(broadcast: ContentItem.Broadcast) {
        subscription?.notifyIfCrossed(broadcast)
    }

    override fun addProgrammeBoundaryCrossedListener(serviceId: String, programmePid: String, listener: () -> Unit) {
        // Replaces any earlier subscription, so only the most recently registered listener is
        // notified.
        subscription = Subscription(serviceId, programmePid, listener)
        broadcastDataService.addMetadataListener(boundaryCallback)
    }

    override fun removeProgrammeBoundaryCrossedListener() {
        broadcastDataService.removeMetadataListener(boundaryCallback)
    }

    private class Subscription(
        private val serviceId: String,
        private val programmePid: String,
        private val onProgrammeBoundaryCrossed: () -> Unit
    ) {
        fun notifyIfCrossed(broadcast: ContentItem.Broadcast) {
            if (isSameService(broadcast) && isDifferentProgramme(broadcast)) {
                onProgrammeBoundaryCrossed()
            }
        }

        private fun isSameService(broadcast: ContentItem.Broadcast): Boolean {
            val payloadServiceId = broadcast.serviceId.value
            return serviceId == payloadServiceId
        }

        private fun isDifferentProgramme(broadcast: ContentItem.Broadcast): Boolean {
            val payloadProgrammePid = broadcast.id.programmePid.value
            return programmePid != payloadProgrammePid
        }
    }
}
