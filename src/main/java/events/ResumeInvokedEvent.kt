package events

/**
 * Announced on the player's event bus when playback is resumed after an error or stop; the current play request is loaded again.
 */
class ResumeInvokedEvent
