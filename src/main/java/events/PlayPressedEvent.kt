package events

/**
 * Announced on the player's event bus when play is pressed.
 */
class PlayPressedEvent
