package events

/**
 * Announced on the player's event bus when subtitles are turned off.
 */
class SubtitlesOffEvent
