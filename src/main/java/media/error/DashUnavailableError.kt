/*
 * Media error with code 1031 saying the content is unavailable as dash; toString shows the
 * message, then the code.
 */
package media.error

class DashUnavailableError : MediaError {
    override fun id(): String {
        return "1031"
    }

    override fun message(): String {
        return "This content is not currently available as dash."
    }

    override fun toString(): String {
        return "${message()} (error code: ${id()})"
    }
}
