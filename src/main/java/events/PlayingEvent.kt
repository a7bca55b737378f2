package events

/**
 * Announced on the player's event bus when playback starts or resumes.
 */
class PlayingEvent
