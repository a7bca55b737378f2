/*
 * Stateless singleton error that carries only the ServiceUnavailable error code.
 */
package errors

object ServiceUnavailableError: CodedError {

    override val errorCode = ErrorKind.ServiceUnavailable
}
