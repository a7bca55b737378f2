package events

/**
 * Announced on the player's event bus when a seek is invoked.
 */
class SeekInvokedEvent
