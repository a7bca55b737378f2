package resolution

import media.events.MediaResolutionEvent

/**
 * Announced when a failed connection makes the player resolve the next one.
 */
class ResolutionStarted : MediaResolutionEvent
