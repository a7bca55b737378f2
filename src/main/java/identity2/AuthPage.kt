/*
 * Declares three constants, HELP, REGISTRATION and SIGNIN, with no fields or behaviour.
 */
package identity2

enum class AuthPage {
    HELP, REGISTRATION, SIGNIN
}
