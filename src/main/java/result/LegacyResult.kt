/*
 * Deprecated result type holding either a payload or an Exception cause.
 */
package result

@Deprecated("Use Outcome class instead")
sealed class LegacyResult<out T> {
    data class LegacySuccess<T>(val payload: T) : LegacyResult<T>()
    data class LegacyFailure(val cause: Exception) : LegacyResult<Nothing>()
}
