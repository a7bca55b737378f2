/*
 * Stateless singleton error that carries only the UnauthorizedTokenExpired error code.
 */
package errors

object UnauthorizedTokenExpiredError: CodedError {

    override val errorCode = ErrorKind.UnauthorizedTokenExpired
}
