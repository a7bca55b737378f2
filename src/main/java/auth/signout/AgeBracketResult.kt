/*
 * Result of an age-bracket lookup: either the bracket string or a failure reason.
 */
package auth.signout

sealed class AgeBracketResult {
    data class Success(
        val ageBracket: String
    ) : AgeBracketResult()

    data class Failed(
        val reason: String
    ) : AgeBracketResult()
}
