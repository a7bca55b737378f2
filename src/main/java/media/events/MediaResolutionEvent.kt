package media.events

/**
 * Announced on the player's event bus when a new resolution of the content begins; results of an
 * earlier resolution no longer apply.
 */
interface MediaResolutionEvent
