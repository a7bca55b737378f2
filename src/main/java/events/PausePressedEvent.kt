package events

/**
 * Announced on the player's event bus when pause is pressed.
 */
class PausePressedEvent
