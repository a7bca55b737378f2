/*
 * Stateless singleton error that carries only the Unauthorized error code.
 */
package errors

object UnauthorizedError: CodedError {

    override val errorCode = ErrorKind.Unauthorized
}
