/*
 * Holds an HTTP status and optional body privately; exposes only OtherServerError.
 */
package errors

class ServerError @JvmOverloads constructor(private val httpCode: Int, private val body: String? = null): CodedError {

    override val errorCode = ErrorKind.OtherServerError
}
