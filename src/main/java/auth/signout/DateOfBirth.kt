/*
 * Holds a date of birth as separate day, month and year integers.
 */
package auth.signout

data class DateOfBirth(
    val dateOfBirthDay: Int,
    val dateOfBirthMonth: Int,
    val dateOfBirthYear: Int
)
