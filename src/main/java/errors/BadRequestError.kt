/*
 * Stateless singleton error that carries only the BadRequest error code.
 */
package errors

object BadRequestError: CodedError {

    override val errorCode = ErrorKind.BadRequest
}
