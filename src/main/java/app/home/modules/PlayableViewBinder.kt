/*
 * Carries out the PlayableCellBinder steps for an ordinary playable cell. Playback state goes
 * first to a CellPlaybackBinder for the call-to-action views, then to the image component. Titles
 * come straight from the view model's metadata. The two message methods pass view references, the
 * handler, metadata and a stats context to JourneyActionsBinder and CellPlaybackBinder
 * respectively. Both helpers are created once and reused for every holder.
 */
package app.home.modules

import app.container4.PlaybackViewModel
import app.message.core.MessageHandler
import com.quarator.sounds.legacymetadata.PlayableMetadata

class PlayableViewBinder : PlayableCellBinder {
    private val playbackBinder = CellPlaybackBinder()
    private val messageBinder = JourneyActionsBinder()

    override fun bindPlaybackState(
        holder: ScheduleViewHolder,
        isInPlayer: Boolean,
        isPlaying: Boolean,
        metadata: PlayableMetadata,
        playableViewModel: PlaybackViewModel
    ) {
        playbackBinder.updatePlayState(
            CTAHelperViewReferences.fromHolder(holder),
            isPlaying,
            metadata
        )

        // Outside the player, isPlaying is ignored and the overlay is hidden; in the player,
        // playing starts the indicator and paused stops it.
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

        // The three metadata titles map in order onto the title, subtitle and date views, and the
        // last two are skipped if the layout lacks them.
        holder.titleView.text = metadata.primaryTitle
        holder.subtitleView?.text = metadata.secondaryTitle
        holder.dateView?.text = metadata.tertiaryTitle
    }

    override fun bindMessageHandler(
        holder: ScheduleViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlaybackViewModel
    ) {
        messageBinder.bindJourneyActions(
            CTAHelperViewReferences.fromHolder(holder),
            messageHandler,
            playableViewModel.metadata,
            StatsContextProviders.forPlayable(playableViewModel)
        )
    }

    override fun bindMessageAction(
        holder: ScheduleViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlaybackViewModel
    ) {
        playbackBinder.bindClickListeners(
            CTAHelperViewReferences.fromHolder(holder),
            messageHandler,
            playableViewModel.metadata,
            StatsContextProviders.forPlayable(playableViewModel)
        )
    }
}
