/*
 * An Error carrying an AuthErrorType, equal to any other AuthError of the same type.
 */
package auth

class AuthError(val type: AuthErrorType) : Error() {
    val description: String = type.description

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is AuthError -> other.type == type
            else -> super.equals(other)
        }
    }
}
