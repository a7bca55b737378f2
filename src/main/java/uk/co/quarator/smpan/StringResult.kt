/*
 * Holds either a string value, or a failure with a message and a cause.
 */
package uk.co.quarator.smpan

sealed class StringResult {
    data class Success(val value: String) : StringResult()
    /**
     * The message may be omitted, but the cause must be given.
     */
    data class Failure(val message: String = "", val cause: FailureCause) : StringResult()
}
