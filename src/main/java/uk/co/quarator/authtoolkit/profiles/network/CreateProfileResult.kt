/*
 * Enumerates the outcomes sent to the profile-creation listener: general, display-name and
 * date-of-birth messages, a missing profile ID, and a notice built from a caught exception's
 * message.
 */
package uk.co.quarator.authtoolkit.profiles.network

sealed class CreateProfileResult {
    class GeneralError(
        val message: String?,
    ) : CreateProfileResult()

    class ProfileSuccessNotice(
        private val message: String,
    ) : CreateProfileResult()

    class DateOfBirthError(
        val dateOfBirthMessage: String,
    ) : CreateProfileResult()

    class DisplayNameError(
        val displayNameMessage: String,
    ) : CreateProfileResult()

    class MissingProfileIdError(
        private val message: String,
    ) : CreateProfileResult()
}
