/*
 * Sign-in error state, where the no-error value is false with a null type and message.
 */
package auth.signin

data class NativeSignInError(
    val errorPresent: Boolean,
    val type: SignInErrorType?,
    val message: String?
)
