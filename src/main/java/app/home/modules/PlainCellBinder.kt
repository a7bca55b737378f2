/*
 * Binds a playable schedule cell without extra accessibility handling. Titles come straight from
 * the view model's metadata, and taps and long presses go to a tap binder. The play control's
 * state and click listeners go to a shared playback binder, and the artwork's now-playing overlay
 * is driven from the same playback-state call. Each method wraps the holder in
 * CTAHelperViewReferences before handing it on.
 */
package app.home.modules

import app.container4.PlaybackViewModel
import app.message.core.MessageHandler
import com.quarator.sounds.legacymetadata.PlayableMetadata

class PlainCellBinder : PlayableCellBinder {

    private val titleBinder = ItemTapBinder()
    private val playbackBinder = CellPlaybackBinder()

    override fun bindPlaybackState(
        holder: ScheduleViewHolder,
        isInPlayer: Boolean,
        isPlaying: Boolean,
        metadata: PlayableMetadata,
        playableViewModel: PlaybackViewModel,
    ) {
        // The play control is updated whether or not this item is the one in the player.
        playbackBinder.updatePlayState(CTAHelperViewReferences.fromHolder(holder), isPlaying, metadata)

        // The now-playing overlay shows only for the item in the player, and its indicator
        // animates only while playback runs; every other cell hides the overlay.
        if (isInPlayer) {
            holder.imageComponent?.showNowPlaying()

            when {
                isPlaying -> holder.imageComponent?.startNowPlayingIndicator()
                else -> holder.imageComponent?.stopNowPlayingIndicator()
            }
        } else {
            holder.imageComponent?.hideNowPlaying()
        }
    }

    override fun bindMessageHandler(
        holder: ScheduleViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlaybackViewModel,
    ) {
        titleBinder.bindTapAndLongPress(
            CTAHelperViewReferences.fromHolder(holder),
            messageHandler,
            playableViewModel.metadata,
            StatsContextProviders.forPlayable(playableViewModel),
        )
    }

    override fun bindTitles(
        holder: ScheduleViewHolder,
        playableViewModel: PlaybackViewModel,
    ) {
        playableViewModel.metadata.apply {
            holder.titleView.text = primaryTitle
            holder.subtitleView?.text = secondaryTitle
            holder.dateView?.text = tertiaryTitle
        }
    }

    override fun bindMessageAction(
        holder: ScheduleViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlaybackViewModel,
    ) {
        playbackBinder.bindClickListeners(
            CTAHelperViewReferences.fromHolder(holder),
            messageHandler,
            playableViewModel.metadata,
            StatsContextProviders.forPlayable(playableViewModel),
        )
    }
}
