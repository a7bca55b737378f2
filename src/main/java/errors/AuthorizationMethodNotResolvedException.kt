/*
 * Wraps a causing exception and tags it with the AuthorizationMethodNotResolved code.
 */
package errors

class AuthorizationMethodNotResolvedException(cause: Exception): Exception(cause), CodedError {

    override val errorCode = ErrorKind.AuthorizationMethodNotResolved
}
