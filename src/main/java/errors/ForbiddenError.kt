/*
 * Stateless singleton error that carries only the Forbidden error code.
 */
package errors

object ForbiddenError: CodedError {

    override val errorCode = ErrorKind.Forbidden
}
