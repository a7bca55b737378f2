/*
 * Asks the media selector for a version's media over HttpURLConnection and turns the JSON answer
 * into ConnectionLists. request lets an optional Source fetch its settings first and wraps them
 * into the request. send then runs the fetch and the parse on a single-thread executor and posts
 * the result or a CodedError to the main handler. A status other than 200 goes to ErrorResolver,
 * and IO, JSON, number and index failures become IoFailureException or MalformedJsonException.
 * Instances are built only through Builder, which requires a configuration.
 */
package app.mediaselector.client

import android.os.Handler
import android.os.Looper
import app.playback.source.OfflineSource
import app.playback.source.Settings
import app.playback.source.Source
import app.request.params.ApiRequest
import app.request.params.QueryParams
import app.request.params.RequestSource
import clock.Clock
import errors.AuthorizationMethodNotResolvedException
import errors.CodedError
import errors.ErrorResolver
import errors.IoFailureException
import errors.MalformedJsonException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import media.selection.ConnectionList
import media.selection.RecoveryTime
import net.torbeto.RetryHandler
import net.torbeto.RetryManagerFactory
import org.json.JSONException
import org.json.JSONObject
import uk.co.quarator.mediaselector.servermodels.Connection
import uk.co.quarator.mediaselector.servermodels.Media

/**
 * Asks the media selector which media serve a version. The request goes out on a background
 * thread; the callback always runs on the main thread, once.
 */
class MediaSelectorClient private constructor(
    private val configuration: ClientConfiguration,
    private val executor: ExecutorService,
    private val mainHandler: Handler,
    private val retryHandler: RetryHandler,
) {
    /**
     * Supplies the current time that each ConnectionList uses for its recovery timing.
     */
    private val clock = Clock { Date() }

    /**
     * When the request names a Source, the Source authenticates it first; its failure ends the
     * request with AuthorizationMethodNotResolvedException.
     */
    fun request(requestSource: RequestSource, callback: MediaSelectorCallback) {
        // A request without a Source is sent as it is.
        val authentication: Source? = requestSource.source
        if (authentication == null) {
            send(requestSource, callback)
            return
        }
        // On success the fetched settings replace those of the request. On failure no request is
        // sent and the error is posted instead.
        authentication.fetch(
            { settings -> send(AuthenticatedRequestSource(requestSource, settings), callback) },
            { exception -> deliverError(callback, AuthorizationMethodNotResolvedException(exception)) },
        )
    }

    private fun send(requestSource: RequestSource, callback: MediaSelectorCallback) {
        // The ApiRequest is built on the calling thread; only the network call and the parse run
        // on the executor.
        val apiRequest = ApiRequest(configuration, requestSource)
        executor.execute {
            try {
                val response = fetch(apiRequest)
                // Only 200 counts as success. Any other status, such as 204 or 304, is passed to
                // ErrorResolver together with the response.
                if (response.statusCode == HttpURLConnection.HTTP_OK) {
                    val mediaSelectorResponse = parse(response.body)
                    // Posting keeps the callback on the main thread, even though parsing ran on
                    // the executor.
                    mainHandler.post { callback.onSuccess(mediaSelectorResponse) }
                } else {
                    deliverError(callback, ErrorResolver.resolve(apiRequest, response))
                }
            } catch (exception: IOException) {
                deliverError(callback, IoFailureException(exception))
            } catch (exception: JSONException) {
                // The message may be null, so a JSON failure without a message gives an empty
                // text.
                deliverError(callback, MalformedJsonException(exception.message.orEmpty()))
            } catch (exception: NumberFormatException) {
                deliverError(callback, MalformedJsonException(exception.message.orEmpty()))
            } catch (exception: IndexOutOfBoundsException) {
                // An IndexOutOfBoundsException anywhere in the parse is reported as a media item
                // without connections.
                deliverError(callback, MalformedJsonException("media item without connections"))
            }
        }
    }

    private fun deliverError(callback: MediaSelectorCallback, error: CodedError) {
        mainHandler.post { callback.onError(error) }
    }

    private fun fetch(apiRequest: ApiRequest): HttpResponse {
        val connection = URL(apiRequest.url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = apiRequest.connectTimeout
            connection.readTimeout = apiRequest.readTimeout
            apiRequest.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            (apiRequest.settings as? OfflineSource)?.let { connection.setRequestProperty("Authorization", "Bearer ${it.token}") }
            val status = connection.responseCode
            // For status 400 and above the body is read from errorStream, which may be null and
            // then gives a null body.
            val stream = if (status < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
            val body = stream?.bufferedReader()?.use { it.readText() }
            return HttpResponse(status, body)
        } finally {
            // The body has already been read into a string, so disconnecting here loses nothing.
            connection.disconnect()
        }
    }

    /**
     * Reads {"mediaItems": [{"bitrate", "mediaFileSize", "connection": [{"href", "priority",
     * "supplier", "transferFormat", "protocol", "dpw"}]}]}, the fields of the server models.
     */
    private fun parse(body: String?): MediaSelectorResponse {
        // A null body, or one without mediaItems, throws a JSONException that send turns into
        // MalformedJsonException.
        val items = JSONObject(body ?: throw JSONException("empty media selector response")).getJSONArray("mediaItems")
        val mediaItems = (0 until items.length()).map { index ->
            val item = items.getJSONObject(index)
            val connections = item.getJSONArray("connection")
            val media = Media(
                item.text("bitrate"),
                item.text("mediaFileSize"),
                (0 until connections.length()).map { connectionIndex ->
                    val connection = connections.getJSONObject(connectionIndex)
                    Connection(
                        connection.text("href"),
                        connection.text("priority"),
                        connection.text("supplier"),
                        connection.text("transferFormat"),
                        connection.text("protocol"),
                        connection.text("dpw"),
                    )
                },
            )
            // Each media item becomes a ConnectionList with a one-minute recovery time and this
            // client's retry handler.
            ConnectionList.fromMedia(media, clock, RECOVERY_TIME, retryHandler)
        }
        return MediaSelectorResponse(mediaItems)
    }

    /**
     * A missing or JSON-null field gives null, and any other value is turned into text; for
     * example, 128 becomes "128".
     */
    private fun JSONObject.text(name: String): String? = if (isNull(name)) null else get(name).toString()

    /**
     * Hands the settings a Source fetched to the request, keeping everything else of the original.
     */
    private class AuthenticatedRequestSource(
        private val requestSource: RequestSource,
        private val settings: Settings,
    ) : RequestSource {
        // Keeps the original Source, so only the settings differ from the wrapped request.
        override fun getSource(): Source? = requestSource.source

        override fun getHeaders(): Map<String, String> = requestSource.headers

        override fun getSettings(): Settings = settings

        override fun getParameters(): QueryParams = requestSource.parameters
    }

    class Builder {
        private var configuration: ClientConfiguration? = null

        fun withConfiguration(configuration: ClientConfiguration): Builder {
            this.configuration = configuration
            return this
        }

        /**
         * Every built client gets its own executor, main-thread handler and retry manager.
         */
        fun build(): MediaSelectorClient = MediaSelectorClient(
            checkNotNull(configuration) { "A MediaSelectorClient needs a configuration" },
            Executors.newSingleThreadExecutor(),
            Handler(Looper.getMainLooper()),
            RetryManagerFactory().createRetryManager(),
        )
    }

    private companion object {
        val RECOVERY_TIME: RecoveryTime = RecoveryTime.ofMinutes(1)
    }
}
