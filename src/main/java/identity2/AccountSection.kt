/*
 * Declares two constants, ACCOUNT and PROFILE, with no fields or behaviour.
 */
package identity2

enum class AccountSection {
    ACCOUNT, PROFILE
}
