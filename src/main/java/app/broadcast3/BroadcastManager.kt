/*
 * Builds a BroadcastManager whose broadcastDataService is a PlayheadBroadcastTracker wired to a
 * BroadcastListPoller. The factory makes one PlaybackPositionTracker from the live-timestamp check
 * and the player position. It hands that same instance, the playback state source and the
 * coroutine scope to both the poller and the tracker. The poller is built first because the
 * tracker takes it as input. Callers then reach broadcast data only through broadcastDataService.
 */
package app.broadcast3

import kotlinx.coroutines.CoroutineScope
import playback.core.CurrentItemSource
import playback.core.PlaybackStateSource
import playback.core.PositionSource
import playback.core.ServiceClient
import playback3.BroadcastListPoller
import playback3.PlaybackPositionTracker
import playback3.PlayerPositionEventSource
import playback3.PlayheadBroadcastTracker

class BroadcastManager (
        val broadcastDataService: BroadcastDataService,
) {

    /**
     * Holds the only construction path shown here, so every dependency is wired in one place.
     */
    object Factory {

        fun create(
                broadcastListFetcher: ServiceClient,
                playerItemIdProvider: CurrentItemSource,
                coroutineScope: CoroutineScope,
                pollingIntervalProvider: PositionSource,
                isLiveTimestamp: (Int) -> Boolean,
                playerPositionProvider: PlayerPositionProvider,
                playerPositionEventSubscriptionProvider: PlayerPositionEventSource,
                playbackStateProvider: PlaybackStateSource,
        ): BroadcastManager {

            // Shared by the poller and the playhead tracker
            val broadcastPlaybackPositionTracker  = PlaybackPositionTracker(
                    isLiveTimestamp,
                    playerPositionProvider
            )

            // Internal interface used to poll and track broadcast list changes
            val broadcastListPoller = BroadcastListPoller(
                    broadcastListFetcher,
                    pollingIntervalProvider,
                    playbackStateProvider,
                    broadcastPlaybackPositionTracker,
                    coroutineScope,
            )

            // Internal interface used to tie up playhead params to broadcast events.
            val playheadBroadcastTracker = PlayheadBroadcastTracker(
                broadcastListPoller,
                playerItemIdProvider,
                coroutineScope,
                playbackStateProvider,
                broadcastPlaybackPositionTracker,
                playerPositionEventSubscriptionProvider,
            )
            // PlayheadBroadcastTracker is passed where a BroadcastDataService is expected, so it
            // serves as that service.
            return BroadcastManager(
                    playheadBroadcastTracker
            )
        }
    }
}
