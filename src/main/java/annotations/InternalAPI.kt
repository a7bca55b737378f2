package annotations

/**
 * Marks a player class as an internal API of the player library, not part of its public surface.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class InternalAPI
