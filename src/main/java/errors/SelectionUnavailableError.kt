/*
 * Stateless singleton error that carries only the SelectionUnavailable error code.
 */
package errors

object SelectionUnavailableError: CodedError {

    override val errorCode = ErrorKind.SelectionUnavailable
}
