/*
 * Why registration was refused or failed, passed to onFailure.
 */
package app.notifications3

enum class RegistrationFailureReason {
    UNKNOWN,
    PROFILE_ACTIVE,
    SIGNED_OUT
}
