package events

/**
 * Announced when the audio tracks of the media are known, so the preferred track can be applied.
 */
class AudioTrackEvent
