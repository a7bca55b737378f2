/*
 * Routes player events from three providers to one of three PlaybackEventListener instances,
 * chosen by the current item's id. start registers the callbacks: position changes trigger
 * onMetadataLoaded, while state or metadata changes trigger onPlaybackStateChanged with the
 * provider's current state. Live items go to the user-event tracker only while live capture is
 * allowed, and otherwise to a listener that ignores everything. Other items go to the on-demand
 * heartbeat tracker.
 */
package playback.tracking

import app.broadcast.ContentItem
import app.broadcast.ProgrammeId
import app.playback12.PlayerState
import kotlinx.coroutines.CoroutineScope
import listeners.HandleProvider
import listeners.IdResolver
import listeners.PlaybackUserEventIntervalProvider
import listeners.SuspendingCounter
import listeners.ValueHolder
import playback.logging.DisabledLogger
import playback.logging.EnabledLogger
import playback.logging.PlaybackLogger

class PlaybackTracker(
    playbackDataSender: PlaybackDataSender,
    heartbeatIntervalProvider: SuspendingCounter,
    playbackUserEventIntervalProvider: PlaybackUserEventIntervalProvider,
    private val playbackDataPositionPositionProvider: IdResolver,
    private val metadataProvider: HandleProvider,
    private val playbackStateProvider: ValueHolder,
    coroutineScope: CoroutineScope,
    private val isCaptureOfLiveDataAllowed: () -> Boolean,
    logs: PlaybackLogger
) {
    /**
     * One instance serves every non-live item, so its last state and position carry over when the
     * item changes.
     */
    private val heartbeatTracker = OnDemandPlaybackTracker(
        coroutineScope = coroutineScope,
        heartbeatIntervalProvider = heartbeatIntervalProvider,
        playbackDataPositionPositionProvider = playbackDataPositionPositionProvider,
        playbackDataSender = playbackDataSender,
    )
    private val userEventTracker = playback.tracking2.PlaybackTracker(
        coroutineScope = coroutineScope,
        playbackDataSender = playbackDataSender,
        playbackUserEventIntervalProvider = playbackUserEventIntervalProvider,
        playbackDataPositionPositionProvider = playbackDataPositionPositionProvider,
        logs = logs
    )
    private val noOpListener = NoOpListener()

    companion object {
        fun create(
            playbackDataSender: PlaybackDataSender,
            heartbeatIntervalProvider: SuspendingCounter,
            playbackUserEventIntervalProvider: PlaybackUserEventIntervalProvider,
            playbackDataPositionPositionProvider: IdResolver,
            metadataItemProvider: HandleProvider,
            playbackStateProvider: ValueHolder,
            coroutineScope: CoroutineScope,
            isCaptureOfLiveDataAllowed: () -> Boolean,
            enableLogging: Boolean
        ): PlaybackTracker = PlaybackTracker(
            playbackDataSender,
            heartbeatIntervalProvider,
            playbackUserEventIntervalProvider,
            playbackDataPositionPositionProvider,
            metadataItemProvider,
            playbackStateProvider,
            coroutineScope,
            isCaptureOfLiveDataAllowed,
            logs = when {
                // The chosen logger reaches only the user-event tracker; the heartbeat tracker
                // takes none.
                enableLogging -> EnabledLogger()
                else -> DisabledLogger()
            }
        )
    }

    /**
     * The listener is chosen again on every event, so a change in the live-capture permission
     * takes effect on the next event.
     */
    private fun listenerFor(currentMetadata: ContentItem.Playable): PlaybackEventListener = when (currentMetadata.id) {
        is ProgrammeId.Live -> captureListener()
        else -> heartbeatTracker
    }

    private fun captureListener(): PlaybackEventListener = when {
        isCaptureOfLiveDataAllowed() -> userEventTracker
        else -> noOpListener
    }

    /**
     * Relies on the interface's empty default bodies, so every callback does nothing.
     */
    private class NoOpListener : PlaybackEventListener

    /**
     * Nothing is dispatched when the metadata provider has no current item.
     */
    private fun sendCurrentMetadata() {
        metadataProvider.getHandle()
            ?.also { metadata -> listenerFor(metadata).onMetadataLoaded(metadata) }
    }

    private fun sendPlaybackState(playbackState: PlayerState) {
        metadataProvider.getHandle()
            ?.also { metadata -> listenerFor(metadata).onPlaybackStateChanged(metadata, playbackState) }
    }

    fun start() {
        playbackDataPositionPositionProvider.addListener { sendCurrentMetadata() }
        playbackStateProvider.addListener { sendPlaybackState(playbackStateProvider.getValue()) }
        // A metadata change replays the current player state to the listener for the new item.
        metadataProvider.addListener { sendPlaybackState(playbackStateProvider.getValue()) }
    }
}
