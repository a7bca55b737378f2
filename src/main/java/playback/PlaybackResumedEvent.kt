package playback

/**
 * Announced when paused playback resumes.
 */
class PlaybackResumedEvent
