/*
 * Binds a playable cell with extra accessibility handling. Besides the titles and the now-playing
 * overlay, it gives the action view a different background for the item in the player and writes a
 * spoken description onto the root view. It hands click binding and the playing state to an
 * AccessibilityCellBinder. The description and that state are redone on every bindPlaybackState
 * call, so they follow playing changes.
 */
package app.home.modules

import android.content.res.Resources
import androidx.core.content.ContextCompat
import app.container4.PlaybackViewModel
import app.message.core.MessageHandler
import com.quarator.sounds.legacymetadata.PlayableMetadata

class PlayableCellBinderImpl : PlayableCellBinder {

    private val stateDecorator = AccessibilityCellBinder()

    // Prefixes the titles with a "now playing" label while the playable is in the player
    private fun buildContentDescription(
        isInPlayer: Boolean,
        metadata: PlayableMetadata,
        resources: Resources,
    ): String {
        val playingLabel: String = if (isInPlayer) resources.getString(R.string.now_playing_label) else ""
        // With titles A, B and C in the player, the result is the label, a space, then "A B C". A
        // null secondary or tertiary title becomes an empty string, but the spaces around it stay.
        return playingLabel + " " + metadata.primaryTitle + " " + (metadata.secondaryTitle ?: "") + " " + (metadata.tertiaryTitle ?: "")
    }

    override fun bindPlaybackState(
        holder: ScheduleViewHolder,
        isInPlayer: Boolean,
        isPlaying: Boolean,
        metadata: PlayableMetadata,
        playableViewModel: PlaybackViewModel,
    ) {
        // The item in the player gets the background_dark_90 colour on its action view plus the
        // overlay; any other item gets background_dark_75 and no overlay.
        if (isInPlayer) {
            holder.imageComponent?.showNowPlaying()
            holder.actionView?.setBackgroundColor(
                ContextCompat.getColor(holder.rootView.context, R.color.background_dark_90),
            )
            when {
                isPlaying -> holder.imageComponent?.startNowPlayingIndicator()
                else -> holder.imageComponent?.stopNowPlayingIndicator()
            }
        } else {
            holder.imageComponent?.hideNowPlaying()
            holder.actionView?.setBackgroundColor(
                ContextCompat.getColor(holder.rootView.context, R.color.background_dark_75),
            )
        }

        holder.rootView.contentDescription = buildContentDescription(isInPlayer, metadata, holder.resources)
        // Because this runs on each playing change, the description's now-playing prefix follows
        // isInPlayer.
        stateDecorator.setAccessibilityState(
            CTAHelperViewReferences.fromHolder(holder),
            isPlaying,
            holder.resources,
        )
    }

    override fun bindMessageHandler(
        holder: ScheduleViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlaybackViewModel,
    ) {
        stateDecorator.bindCell(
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
    }
}
