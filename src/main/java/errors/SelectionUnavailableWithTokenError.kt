/*
 * Stateless singleton error carrying only the SelectionUnavailableWithToken error code.
 */
package errors

object SelectionUnavailableWithTokenError: CodedError {

    override val errorCode = ErrorKind.SelectionUnavailableWithToken
}
