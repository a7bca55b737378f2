/*
 * Adds playback buttons to a notification through a NotificationActionBuilder and tracks which of
 * them belong in the compact media view. addActions picks one layout: live content gets the seek
 * layout, anything else the skip layout. Each add bumps actionCount, so a button's index is its
 * position among the actions this instance added, and primary buttons also record that index.
 * After addActions, getCompactActionIndices yields the indices for
 * MediaStyle.setShowActionsInCompactView. They only line up if the wrapped builder held no actions
 * beforehand.
 */
package app.mediaservice

import androidx.annotation.StringRes
import androidx.media.app.NotificationCompat.MediaStyle

class NotificationActionsBuilder(
    private val notificationBuilder: NotificationActionBuilder,
    private val isLive: Boolean,
    private val isPlaying: Boolean,
    private val seekControlsEnabled: Boolean
) {
    /**
     * Counts every action added, primary or secondary, so it is the index the next action lands
     * at.
     */
    private var actionCount = 0
    /**
     * Filled only by addPrimaryAction, and every layout records at most three entries; the skip
     * layout, for example, yields [1, 2, 3].
     */
    private val compactActionIndices = mutableListOf<Int>()

    /*
        Primary actions are also recorded as compact view indices,
        secondary actions only appear in the expanded notification.
     */

    private fun addPrimaryAction(
        icon: Int,
        @StringRes label: Int,
        command: PlaybackCommand,
        actionType: NotificationRequestCodes
    ) {
        val pendingIntent = notificationBuilder.createPendingIntent(command, actionType.requestCode)
        notificationBuilder.addAction(icon, label, pendingIntent)
        compactActionIndices.add(actionCount)
        actionCount++
    }

    private fun addSecondaryAction(
        icon: Int,
        @StringRes label: Int,
        command: PlaybackCommand,
        actionType: NotificationRequestCodes
    ) {
        val pendingIntent = notificationBuilder.createPendingIntent(command, actionType.requestCode)
        notificationBuilder.addAction(icon, label, pendingIntent)
        // Secondary actions still take an index, which shifts the compact indices of later primary
        // actions.
        actionCount++
    }

    private fun addSeekBackwardAction(primary: Boolean) {
        if (primary) {
            addPrimaryAction(
                R.drawable.ic_notification_rewind_circle,
                R.string.ab_audio_player_seek_backward,
                PlaybackCommand.SEEK_BACKWARDS_INTERVAL,
                NotificationRequestCodes.SEEK_BACKWARDS_INTERVAL
            )
        } else {
            addSecondaryAction(
                R.drawable.ic_notification_rewind_circle,
                R.string.ab_audio_player_seek_backward,
                PlaybackCommand.SEEK_BACKWARDS_INTERVAL,
                NotificationRequestCodes.SEEK_BACKWARDS_INTERVAL
            )
        }
    }

    private fun addSeekForwardAction(primary: Boolean) {
        if (primary) {
            addPrimaryAction(
                R.drawable.ic_notification_fast_forward_circle,
                R.string.ab_audio_player_seek_forward,
                PlaybackCommand.SEEK_FORWARDS_INTERVAL,
                NotificationRequestCodes.SEEK_FORWARDS_INTERVAL
            )
        } else {
            addSecondaryAction(
                R.drawable.ic_notification_fast_forward_circle,
                R.string.ab_audio_player_seek_forward,
                PlaybackCommand.SEEK_FORWARDS_INTERVAL,
                NotificationRequestCodes.SEEK_FORWARDS_INTERVAL
            )
        }
    }

    /**
     * While playing, the button pauses when seek controls are enabled and stops otherwise; when
     * not playing it always offers play.
     */
    private fun addPlayPauseAction() {
        if (isPlaying) {
            if (seekControlsEnabled) {
                addPrimaryAction(
                    R.drawable.ic_notification_live_pause_circle,
                    R.string.ab_audio_player_pause,
                    PlaybackCommand.PAUSE,
                    NotificationRequestCodes.PAUSE
                )
            } else {
                addPrimaryAction(
                    R.drawable.ic_stop,
                    R.string.ab_audio_player_stop,
                    PlaybackCommand.STOP,
                    NotificationRequestCodes.STOP
                )
            }
        } else {
            addPrimaryAction(
                R.drawable.ic_notification_play_circle,
                R.string.ab_audio_player_play,
                PlaybackCommand.PLAY,
                NotificationRequestCodes.PLAY
            )
        }
    }

    /**
     * Live layout. With seek controls the order is restart (0, primary), seek back (1), play/pause
     * (2, primary), seek forward (3), go live (4, primary), giving compact indices [0, 2, 4].
     * Without them only play/pause is added, giving [0].
     */
    private fun addSeekActions() {
        if (seekControlsEnabled) {
            addPrimaryAction(
                R.drawable.ic_notification_live_restart,
                R.string.ab_audio_player_seek_to_beginning,
                PlaybackCommand.SEEK_TO_PROGRAMME_START,
                NotificationRequestCodes.SEEK_TO_PROGRAMME_START
            )
            addSeekBackwardAction(false)
        }

        addPlayPauseAction()

        if (seekControlsEnabled) {
            addSeekForwardAction(false)
            addPrimaryAction(
                R.drawable.ic_notification_live,
                R.string.ab_audio_player_seek_to_live,
                PlaybackCommand.SEEK_TO_LIVE_EDGE,
                NotificationRequestCodes.SEEK_TO_LIVE_EDGE
            )
        }
    }

    /**
     * On-demand layout: skip previous (0), seek back (1), play/pause (2), seek forward (3), skip
     * next (4). The middle three are primary, so the compact view gets [1, 2, 3] and the skip
     * buttons show only when expanded.
     */
    private fun addSkipActions() {
        addSecondaryAction(
            R.drawable.ic_notification_back_circle,
            R.string.ab_audio_player_skip_to_previous,
            PlaybackCommand.SKIP_PREVIOUS,
            NotificationRequestCodes.SKIP_PREVIOUS
        )

        addSeekBackwardAction(true)
        addPlayPauseAction()
        addSeekForwardAction(true)

        addSecondaryAction(
            R.drawable.ic_notification_next_circle,
            R.string.ab_audio_player_skip_to_next,
            PlaybackCommand.SKIP_NEXT,
            NotificationRequestCodes.SKIP_NEXT
        )
    }

    /**
     * Appends to both the builder and the index list, so a second call adds a second set of
     * actions and indices.
     */
    fun addActions() {
        if (isLive) {
            addSeekActions()
        } else {
            addSkipActions()
        }
    }

    /**
     * Only sets the style's cancel button to send STOP. It adds no action, so it leaves
     * actionCount and the compact indices untouched and can run before or after addActions.
     */
    fun applyToMediaStyle(mediaStyle: MediaStyle) {
        mediaStyle.setCancelButtonIntent(
            notificationBuilder.createPendingIntent(
                PlaybackCommand.STOP,
                NotificationRequestCodes.STOP.requestCode
            )
        )
    }

    /**
     * toIntArray returns a new array, so later additions do not change an array already handed
     * out.
     */
    fun getCompactActionIndices(): IntArray {
        return compactActionIndices.toIntArray()
    }
}
