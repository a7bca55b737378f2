package events

/**
 * Announced on the player's event bus when a play request is loaded.
 */
class LoadPlayRequestEvent
