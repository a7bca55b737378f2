package auth

import java.net.HttpURLConnection
import uk.co.quarator.smpan.NetworkingError

fun Int.toNetworkError(): NetworkingError {
    // 400, 403 and 404 each get their own value, and any other status maps to NetworkingError.CodeUnexpected.
    return when(this) {
        HttpURLConnection.HTTP_BAD_REQUEST -> NetworkingError.Code400
        HttpURLConnection.HTTP_FORBIDDEN -> NetworkingError.Code403
        HttpURLConnection.HTTP_NOT_FOUND -> NetworkingError.Code404
        else -> NetworkingError.CodeUnexpected
    }
}
