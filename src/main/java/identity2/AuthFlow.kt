/*
 * Declares three constants, SIGN_IN, REGISTER and NATIVE, with no fields or behaviour.
 */
package identity2

enum class AuthFlow {
    SIGN_IN, REGISTER, NATIVE
}
