/*
 * Wraps an IOException, remains an IOException itself, and tags it IOException.
 */
package errors

import java.io.IOException

class IoFailureException(exception: IOException): IOException(exception), CodedError {

    override val errorCode = ErrorKind.IOException
}
