/*
 * Performs one GET; only status 200 returns the body text, while any other status or a failed
 * status read becomes a NetworkingError failure, with the connection disconnected on both status
 * paths.
 */
package auth

import java.net.HttpURLConnection
import java.net.URL
import uk.co.quarator.smpan.AuthNetworking
import uk.co.quarator.smpan.NetworkingError
import uk.co.quarator.smpan.NetworkingResult

class HttpAuthNetworking : AuthNetworking {
    override fun get(url: URL): NetworkingResult {
        val cnx = url.openConnection() as HttpURLConnection
        cnx.requestMethod = "GET"

        val httpStatus = try {
            // Any exception while reading the status, such as no connection, maps to NetworkingError.NotSuccessful.
            cnx.responseCode
        } catch (e: Exception) {
            return NetworkingResult.Failure(cause = NetworkingError.NotSuccessful)
        }

        val getNetworkError = { status: Int ->
            NetworkingResult.Failure(cause = status.toNetworkError())
        }

        return when (httpStatus) {
            // Other 2xx codes such as 204 fall to the else branch and map to CodeUnexpected.
            HttpURLConnection.HTTP_OK -> {
                val reader = cnx.inputStream.bufferedReader()
                reader.readText().let {
                    reader.close()
                    cnx.disconnect()
                    NetworkingResult.Success(it)
                }
            }
            else -> {
                // errorStream can be null when there is no error body, hence the safe call.
                cnx.errorStream?.close()
                cnx.disconnect()
                getNetworkError(httpStatus)
            }
        }
    }
}
