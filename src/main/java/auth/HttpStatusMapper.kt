package auth

import java.net.HttpURLConnection
import uk.co.quarator.smpan.J1_2

fun Int.toNetworkError(): J1_2 {
    // 400, 403 and 404 each get their own value, and any other status maps to J1_2.d_2.
    return when(this) {
        HttpURLConnection.HTTP_BAD_REQUEST -> J1_2.a_2
        HttpURLConnection.HTTP_FORBIDDEN -> J1_2.b_2
        HttpURLConnection.HTTP_NOT_FOUND -> J1_2.c_2
        else -> J1_2.d_2
    }
}
