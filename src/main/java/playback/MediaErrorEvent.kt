package playback

import media.error.MediaError

/**
 * Announced on the player's event bus when loading the media fails.
 */
class MediaErrorEvent(val mediaError: MediaError)
