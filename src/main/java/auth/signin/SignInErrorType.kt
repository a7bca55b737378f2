package auth.signin

/**
 * The type of error.
 */
enum class SignInErrorType {
    /**
     * Empty username or password; message is left null.
     */
    NO_CREDENTIALS_ERROR_MESSAGE,
    /**
     * Verification failed; message may be null.
     */
    FAILURE_WITH_ERROR_MESSAGE
}
