package lifecycle

/**
 * Announced on the player's event bus when the player starts preparing content.
 */
class PreparingEvent
