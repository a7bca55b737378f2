/*
 * Carries out the PlayableCellBinder steps for a station cell. Playback state goes to a
 * PlayableItemAccessibility helper along with the resources, then to the image component's
 * now-playing overlay. All click wiring happens in bindMessageHandler, because bindMessageAction
 * does nothing.
 */
package app.home.modules

import app.container4.PlaybackViewModel
import app.message.core.MessageHandler
import com.quarator.sounds.legacymetadata.PlayableMetadata

class StationCellBinder : PlayableCellBinder {
    private val playbackStateBinder = PlayableItemAccessibility()

    override fun bindPlaybackState(
        holder: ScheduleViewHolder,
        isInPlayer: Boolean,
        isPlaying: Boolean,
        metadata: PlayableMetadata,
        playableViewModel: PlaybackViewModel
    ) {
        // Only the root and image views are passed here. bindMessageHandler uses the full
        // CTAHelperViewReferences.fromHolder(holder) instead.
        val cellViewRefs = CTAHelperViewReferences(holder.rootView, holder.imageView)

        playbackStateBinder.updatePlayState(cellViewRefs, isPlaying, holder.resources)

        if (isInPlayer) {
            holder.imageComponent?.showNowPlaying()

            if (isPlaying) {
                holder.imageComponent?.startNowPlayingIndicator()
            } else {
                holder.imageComponent?.stopNowPlayingIndicator()
            }
        } else {
            holder.imageComponent?.hideNowPlaying()
        }
    }

    override fun bindTitles(holder: ScheduleViewHolder, playableViewModel: PlaybackViewModel) {
        val metadata = playableViewModel.metadata

        // The titles shift down one slot compared with PlayableViewBinder: the station title
        // leads, primary and secondary follow, and tertiaryTitle is not shown.
        holder.titleView.text = metadata.stationTitle
        holder.subtitleView?.text = metadata.primaryTitle
        holder.dateView?.text = metadata.secondaryTitle
    }

    override fun bindMessageHandler(
        holder: ScheduleViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlaybackViewModel
    ) {
        playbackStateBinder.bindPlayable(
            CTAHelperViewReferences.fromHolder(holder),
            messageHandler,
            playableViewModel.metadata,
            StatsContextProviders.forPlayable(playableViewModel)
        )
    }

    /**
     * Left empty, so a caller that runs both message steps gets its station bindings only from
     * bindMessageHandler.
     */
    override fun bindMessageAction(
        holder: ScheduleViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlaybackViewModel
    ) {
        /* no-op */
    }
}
