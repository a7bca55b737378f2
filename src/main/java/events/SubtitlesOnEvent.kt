package events

/**
 * Announced on the player's event bus when subtitles are turned on.
 */
class SubtitlesOnEvent
