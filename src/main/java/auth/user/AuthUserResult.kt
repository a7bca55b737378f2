package auth.user

/**
 * Outcome of a read or write of the stored user: the value, or the exception that stopped it.
 */
sealed class AuthUserResult<out T> {

    data class Success<out T>(val value: T) : AuthUserResult<T>()

    data class Failure(val exception: Exception) : AuthUserResult<Nothing>()

    fun getOrNull(): T? = when (this) {
        is Success -> value
        is Failure -> null
    }

    fun getOrThrow(): T = when (this) {
        is Success -> value
        is Failure -> throw exception
    }
}
