package events

/**
 * Announced on the player's event bus when stop is invoked; the loaded media metadata is dropped.
 */
class StopInvokedEvent
