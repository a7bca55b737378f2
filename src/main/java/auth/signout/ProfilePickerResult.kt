/*
 * Four possible outcomes: user selected, cancelled, not shown or signed out.
 */
package auth.signout

enum class ProfilePickerResult {
    USER_SELECTED,
    CANCELLED,
    NOT_SHOWN,
    SIGNED_OUT
}
