/*
 * Media error with code 5000; its message matches AlternativeFormatError's, so only the code tells
 * the two apart.
 */
package media.error

class NoAlternativeFormatError(private val cause: Throwable?) : MediaError {
    override fun id(): String {
        return "5000"
    }

    override fun message(): String {
        return "No alternative media format was available."
    }

    override fun toString(): String {
        return "${message()} (error code: ${id()})"
    }
}
