package inject

/**
 * Marks a player class that its host builds and hands the dependencies it takes in its
 * constructor.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class Injectable
