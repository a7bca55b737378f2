package annotations

/**
 * Marks a player class as internal to the player library: callers outside it are not meant to use it.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class InternalAnnotation
