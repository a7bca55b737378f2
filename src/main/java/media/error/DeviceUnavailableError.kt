/*
 * Media error with code 1000 that uses the same device-unavailable text as
 * ContentUnavailableError; toString shows the message, then the code.
 */
package media.error

class DeviceUnavailableError(private val cause: Throwable?) : MediaError {
    override fun id(): String {
        return "1000"
    }

    override fun message(): String {
        return "This content is not currently available on this device."
    }

    override fun toString(): String {
        return "${message()} (error code: ${id()})"
    }
}
