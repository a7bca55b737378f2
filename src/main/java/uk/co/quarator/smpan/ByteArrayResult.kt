/*
 * Holds an operation's outcome: its bytes on success, or a failure naming its exception type.
 */
package uk.co.quarator.smpan

sealed class ByteArrayResult {
    data class Success(val value: ByteArray) : ByteArrayResult()
    data class Failure(val message: String = "", val cause: FailureCause) : ByteArrayResult()
}
