/*
 * Date-of-birth field states; only Selected carries a value, the chosen date as text.
 */
package account.management.view

sealed class DateOfBirthState {
    object Unset : DateOfBirthState()
    object Editing : DateOfBirthState()
    object Cleared : DateOfBirthState()
    class Selected(val selectedDob: String) : DateOfBirthState()
}
