/*
 * Declares two operations: reading current metadata and launching a suspending block.
 */
package playback3

interface BroadcastTracker {
    fun getCurrentMetadata()
    fun launchSuspend(block: suspend () -> Unit)
}
