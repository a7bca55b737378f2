/*
 * Contract for filling a ScheduleViewHolder from a playback view model. PlayableCellPresenter
 * calls bindMessageHandler, bindMessageAction and bindTitles once per bind, and calls
 * bindPlaybackState both during bind and each time the view model reports a playing change.
 */
package app.home.modules

import app.container4.PlaybackViewModel
import app.message.core.MessageHandler
import com.quarator.sounds.legacymetadata.PlayableMetadata

interface PlayableCellBinder {
    fun bindPlaybackState(
        holder: ScheduleViewHolder,
        isInPlayer: Boolean,
        isPlaying: Boolean,
        metadata: PlayableMetadata,
        playableViewModel: PlaybackViewModel,
    )

    fun bindMessageHandler(
        holder: ScheduleViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlaybackViewModel,
    )

    fun bindTitles(
        holder: ScheduleViewHolder,
        playableViewModel: PlaybackViewModel,
    )

    fun bindMessageAction(
        holder: ScheduleViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlaybackViewModel,
    )
}
