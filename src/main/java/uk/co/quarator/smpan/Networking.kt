package uk.co.quarator.smpan

import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends report requests. A report is a plain GET whose reply carries nothing the caller needs.
 */
class Networking {
    fun send(url: URL) {
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "GET"
            // Reading the status code sends the request and waits for the reply.
            connection.responseCode
        } finally {
            connection.disconnect()
        }
    }
}
