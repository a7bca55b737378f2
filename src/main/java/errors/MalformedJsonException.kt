/*
 * A JSONException built from a message string, tagged with Malformed.
 */
package errors

import org.json.JSONException

class MalformedJsonException(error: String): JSONException(error), CodedError {

    override val errorCode = ErrorKind.Malformed
}
