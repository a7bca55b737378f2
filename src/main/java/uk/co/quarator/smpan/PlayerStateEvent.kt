package uk.co.quarator.smpan

/**
 * The player's state machine has entered [state].
 */
class PlayerStateEvent(val state: BaseState)
