package com.quarator.sounds.ui.view.player

import com.quarator.sounds.cast.CastSessionService

/**
 * The player's footer: the sleep timer button with its label, the cast button and the play
 * queue button.
 */
interface PlayerFooter {
    fun setCastButtonState(isVisible: Boolean, isEnabled: Boolean)
    fun setCastSessionState(sessionState: CastSessionService.SessionState)
    fun setPlayQueueVisible(isVisible: Boolean)
    fun setPlayQueueClickListener(onClickListener: () -> Unit)
    fun setSleepTimerClickListener(onClickListener: () -> Unit)
    fun setSleepTimerProgress(label: String, secondsRemaining: Int)
    fun showSleepTimerLabel()
    fun hideSleepTimerLabel()
    fun setSleepTimerClockOn()
    fun setSleepTimerClockOff()
}
