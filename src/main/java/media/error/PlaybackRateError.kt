/*
 * Media error with code 7101 whose message embeds the percentage, so 80 reads "80% of expected
 * rate"; toString omits the code.
 */
package media.error

class PlaybackRateError(private val percentageOfExpectedRate: Int) : MediaError {
    override fun id(): String {
        return "7101"
    }

    override fun message(): String {
        return "Content is not progressing at the expected rate. Rate is $percentageOfExpectedRate% of expected rate"
    }

    override fun toString(): String {
        return message()
    }
}
