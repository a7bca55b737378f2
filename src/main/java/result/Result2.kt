/*
 * Success-or-failure type, generic over the payload and the Exception subtype, and convertible to
 * the deprecated LegacyResult.
 */
package result

sealed class Result2<out T, C : Exception> {
    data class Success<T, C : Exception>(val payload: T) : Result2<T, C>()
    data class Failure<C : Exception>(val cause: C) : Result2<Nothing, C>()

    @Deprecated(
        "Result class is deprecated." +
            " Only use this during the transition time to minimise the scope of a migration to the Outcome class",
        ReplaceWith("Outcome"),
    )
    /**
     * Keeps the payload or the cause, and the cause's specific type C widens to plain Exception.
     */
    fun toLegacyResult(): LegacyResult<T> {
        return when (this) {
            is Success -> LegacyResult.LegacySuccess(payload)
            is Failure -> LegacyResult.LegacyFailure(cause)
        }
    }
}
