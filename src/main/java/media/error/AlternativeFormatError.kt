/*
 * Media error with code 7500 and a no-alternative-format message; toString appends the code after
 * the message.
 */
package media.error

class AlternativeFormatError(private val cause: Throwable?) : MediaError {
    override fun id(): String {
        return "7500"
    }

    override fun message(): String {
        return "No alternative media format was available."
    }

    override fun toString(): String {
        return "${message()} (error code: ${id()})"
    }
}
