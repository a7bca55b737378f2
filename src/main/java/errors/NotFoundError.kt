/*
 * Stateless singleton error that carries only the NotFound error code.
 */
package errors

object NotFoundError: CodedError {

    override val errorCode = ErrorKind.NotFound
}
