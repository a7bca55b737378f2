/*
 * Stateless singleton error that carries only the UnauthorizedTokenInvalid error code.
 */
package errors

object UnauthorizedTokenInvalidError: CodedError {

    override val errorCode = ErrorKind.UnauthorizedTokenInvalid
}
