/*
 * Performs one HTTP request with HttpURLConnection: it builds a java.net URL from the Uri,
 * configures the connection, writes an optional body, reads the response text, and hands the
 * status, flattened headers and body to the caller's parser. The connection is disconnected on
 * every exit path, including parser failures.
 */
package app.network2

import android.net.Uri
import app.cache.UrlConnectionOpener
import app.json2.JsonException
import app.json2.JsonValues
import com.urbanairship.UAirship
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException

class UrlConnectionHttpClient : HttpClient {

    @Throws(IOException::class, ParseException::class, HttpClientException::class, JsonException::class)
    override fun <T> send(
        url: Uri,
        method: String,
        headers: Map<String, String>,
        body: RequestBody?,
        followRedirects: Boolean,
        parser: ResponseParser<T>
    ): HttpResponse<T> {
        // A malformed URL is rethrown as HttpClientException before any connection is opened.
        val javaUrl = try {
            URL(url.toString())
        } catch (e: MalformedURLException) {
            throw HttpClientException("Failed to build URL", e)
        }

        val connection = UrlConnectionOpener.open(UAirship.getApplicationContext(), javaUrl) as HttpURLConnection

        return try {
            connection.apply {
                requestMethod = method
                doInput = true
                useCaches = false
                // Both timeouts are 60000 ms, i.e. 60 seconds each.
                connectTimeout = 60000
                readTimeout = 60000
                allowUserInteraction = false
                instanceFollowRedirects = followRedirects
            }
            headers.forEach { (k, v) -> connection.setRequestProperty(k, v) }

            if (body != null) {
                connection.doOutput = true
                // Set after the caller's headers, so the body's content type replaces any
                // Content-Type the caller passed.
                connection.setRequestProperty("Content-Type", body.contentType)
                if (body.gzip) {
                    connection.setRequestProperty("Content-Encoding", "gzip")
                }
                connection.outputStream.use { StreamUtils.writeBody(it, body.content, body.gzip) }
            }

            // HttpURLConnection throws from inputStream for status codes of 400 and above, so the
            // error stream's text is used instead; if there is no error stream, the original
            // exception propagates.
            val response = try {
                StreamUtils.readString(connection.inputStream)
            } catch (e: IOException) {
                StreamUtils.readString(connection.errorStream ?: throw e)
            }

            val flatHeaders = convertHeaders(connection.headerFields)
            HttpResponse(
                connection.responseCode,
                parser.parse(connection.responseCode, flatHeaders, response),
                response,
                flatHeaders
            )
        } finally {
            connection.disconnect()
        }
    }

    // Multi-valued headers are flattened into a JSON array string
    private fun convertHeaders(headers: Map<String, List<String>>): Map<String, String> =
        headers.mapValues { (_, values) ->
            when {
                // For example, a single value "a" stays "a", two values "a" and "b" become the
                // JSON array text of both, and an empty list becomes an empty string.
                values.isEmpty() -> ""
                values.size > 1 -> JsonValues.toJsonArray(values).toString()
                else -> values.first()
            }
        }
}
