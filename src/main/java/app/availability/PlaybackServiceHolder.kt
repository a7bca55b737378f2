/*
 * Builds the playback service together with the live edge controller and the playback tracker it
 * needs, and holds the result. The factory wraps the metadata holder, media player and playback
 * session in adapters for the tracker. It creates the tracker with the sender, interval providers,
 * coroutine scope and capture settings, then passes the tracker and the live edge controller into
 * the service. The service's init starts the tracker, so the factory never starts it.
 */
package app.availability

import app.debounce.Debouncer
import app.playback7.MetadataAdapter
import app.playback7.PlaybackPositionAdapter
import app.playback7.PlayerStateAdapter
import kotlinx.coroutines.CoroutineScope
import listeners.PlaybackUserEventIntervalProvider
import listeners.SuspendingCounter
import playback.control.CompletionListenerRegistry
import playback.control.ListenerRegistry
import playback.control.LivePositionCallback
import playback.control.LivePositionController
import playback.control.SoundsMediaPlayer
import playback.control.PlaybackSession
import playback.tracking.PlaybackDataSender
import playback.tracking.PlaybackTracker

class PlaybackServiceHolder(
    val playbackService: PlaybackService
) {
    object Factory {
        @Suppress("LongParameterList")
        fun createPlaybackService(
            mediaPlayer: SoundsMediaPlayer,
            androidMediaServiceInitiator: () -> Unit,
            metadataService: MetadataHolder,
            signedOutEventDispatcher: CompletionListenerRegistry,
            appEnabledEventDispatcher: ListenerRegistry,
            playbackPositionMonitor: LivePositionCallback,
            debouncerProvider: (Long) -> Debouncer,
            positionProvider: PlaybackSession,
            isLiveRewindAvailable: () -> Boolean,
            remoteConfigHeartbeatIntervalProvider: SuspendingCounter,
            remoteConfigPlaybackUserEventIntervalProvider: PlaybackUserEventIntervalProvider,
            playbackDataSender: PlaybackDataSender,
            applicationMainCoroutineScope: CoroutineScope,
            isCaptureOfLiveDataAllowed: () -> Boolean,
            enableLogging: Boolean
        ): PlaybackServiceHolder {
            // The same metadata holder and player are shared with the service, so live edge checks
            // see the state the service changes.
            val liveEdgeHandler = LivePositionController(metadataService, mediaPlayer)
            val metadataAdapter = MetadataAdapter(metadataService)
            val playerStateAdapter = PlayerStateAdapter(mediaPlayer)
            val positionAdapter = PlaybackPositionAdapter(positionProvider)
            // The tracker gets position, metadata and player state through the adapters built
            // above, and is given the application's main coroutine scope and the logging flag.
            val tracker = PlaybackTracker.create(
                playbackDataSender,
                remoteConfigHeartbeatIntervalProvider,
                remoteConfigPlaybackUserEventIntervalProvider,
                positionAdapter,
                metadataAdapter,
                playerStateAdapter,
                applicationMainCoroutineScope,
                isCaptureOfLiveDataAllowed,
                enableLogging
            )

            // Arguments are positional and must follow the constructor's parameter order. The
            // service calls debouncerProvider once, with 250.
            return PlaybackServiceHolder(
                PlaybackService(
                    mediaPlayer,
                    androidMediaServiceInitiator,
                    metadataService,
                    signedOutEventDispatcher,
                    appEnabledEventDispatcher,
                    playbackPositionMonitor,
                    debouncerProvider,
                    positionProvider,
                    tracker,
                    isLiveRewindAvailable,
                    liveEdgeHandler
                )
            )
        }
    }
}
