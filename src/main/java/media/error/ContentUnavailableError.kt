/*
 * Base class for content-unavailable media errors. It supplies a shared device-availability
 * message and a toString that shows the message followed by the code, and each nested subtype
 * supplies its own id. Six subtypes are singleton objects, and the auth-not-resolved case is a
 * class that carries the exception.
 */
package media.error

import errors.AuthorizationMethodNotResolvedException

abstract class ContentUnavailableError : MediaError {
    override fun message(): String {
        return "This content is not currently available on this device."
    }

    override fun toString(): String {
        return "${message()} (error code: ${id()})"
    }

    class MediaSelectorAuthNotResolvedError(private val mediaSelectorAuthNotResolvedError: AuthorizationMethodNotResolvedException) :
        ContentUnavailableError() {
        override fun id(): String {
            return "7102"
        }
    }

    /**
     * Overrides the message as well as the id, so the text names the user's location rather than
     * the device.
     */
    object ContentNotInLocationError : ContentUnavailableError() {
        override fun id(): String {
            return "1056"
        }

        override fun message(): String {
            return "This content is not available in your location."
        }
    }

    /**
     * These code-only objects keep the base message and differ only in id.
     */
    object ContentError1052 : ContentUnavailableError() {
        override fun id(): String {
            return "1052"
        }
    }

    object ContentError1046 : ContentUnavailableError() {
        override fun id(): String {
            return "1046"
        }
    }

    object ContentError1053 : ContentUnavailableError() {
        override fun id(): String {
            return "1053"
        }
    }

    object ContentError1054 : ContentUnavailableError() {
        override fun id(): String {
            return "1054"
        }
    }

    /**
     * Also replaces the shared message, asking the user to try again.
     */
    object ContentNotWorkingError : ContentUnavailableError() {
        override fun id(): String {
            return "1073"
        }

        override fun message(): String {
            return "This content does not seem to be working. Please try again."
        }
    }
}
