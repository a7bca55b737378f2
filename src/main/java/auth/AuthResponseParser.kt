/*
 * Turns a JSON licence response into an AuthResponse; missing required keys or a bad date throw,
 * which AuthServiceImpl reports as a parse failure.
 */
package auth

import java.text.SimpleDateFormat
import java.util.TimeZone
import org.json.JSONObject

fun String.parse(): AuthResponse {
    val jsonResponse = JSONObject(this)

    val token = jsonResponse.getString("token")
    val pssh = jsonResponse.getString("widevine_pssh")
    // A missing licence_expiry gets the sentinel, so it also yields a null expiryDate.
    val licenceExpiry = jsonResponse.optString("licence_expiry", "2038-01-01T00:00:00Z")
    val licenceServerHeader = jsonResponse.getString("licence_server_http_header")

    // Parse ignores text after the seconds, such as the trailing Z.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")

    // The default expiry value means the licence has no expiry date
    val expiryDate = when (licenceExpiry) {
        "2038-01-01T00:00:00Z" -> null
        else -> dateFormat.parse(licenceExpiry)
    }

    val licenseServerURL = jsonResponse.getString("licence_server")

    return AuthResponse(
            token,
            pssh,
            expiryDate,
            licenseServerURL,
            licenceServerHeader
    )
}
