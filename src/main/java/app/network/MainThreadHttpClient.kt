/*
 * execute opens a connection, sets the timeouts and headers, writes any body, then reads the
 * status, the headers and the whole body and turns the outcome into a RequestResult. enqueue
 * submits execute to a thread pool and posts the result back through the handler, where a
 * cancelled EnqueuedTask drops it. Failures that have no HTTP status use the negative codes in the
 * companion, so they never clash with a real status.
 */
package app.network

import android.content.Context
import android.os.Handler
import app.network4.HttpResponse
import app.network4.RequestError
import app.network4.RequestExecutor
import app.network4.RequestResult
import app.network4.RequestTask
import http.HttpRequest
import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessor
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Runs requests over HttpURLConnection with the app's user agent. execute blocks the calling
 * thread; enqueue runs the request on a background thread and calls its listeners through the
 * handler, on the main thread. A status outside 200..299 is an error that carries the response.
 */
class MainThreadHttpClient(
    context: Context,
    private val handler: Handler,
    private val userAgent: String
) : RequestExecutor {

    /**
     * A cached pool makes threads as they are needed and reuses idle ones, with no limit on
     * concurrent requests.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    override fun <RESPONSE_TYPE> execute(httpRequest: HttpRequest<RESPONSE_TYPE>): RequestResult<RESPONSE_TYPE> {
        val connection = try {
            // A malformed URL also throws an IOException here and becomes ERROR_CONNECTION; the
            // early return skips the disconnect, since there is no connection yet.
            URL(httpRequest.url).openConnection() as HttpURLConnection
        } catch (e: IOException) {
            return RequestResult.failure(RequestError(ERROR_CONNECTION, e.toString()))
        }
        return try {
            connection.requestMethod = httpRequest.method
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            // Set before the request's own headers, so a User-Agent in the request overwrites this
            // one.
            connection.setRequestProperty("User-Agent", userAgent)
            httpRequest.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            val body = httpRequest.body
            if (body != null) {
                // doOutput has to be set before outputStream is opened, and the body has to be
                // written before responseCode is read.
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            val statusCode = connection.responseCode
            // The status line appears under a null key, which is dropped. Repeated values are
            // joined, so two values "a=1" and "b=2" become "a=1,b=2".
            val headers = connection.headerFields
                .filterKeys { it != null }
                .mapValues { (_, values) -> values.joinToString(",") }
            // For statuses of 400 or more the body is on errorStream, which may be null; a missing
            // stream gives an empty body.
            val stream = if (statusCode >= 400) connection.errorStream else connection.inputStream
            val bytes = stream?.use { it.readBytes() } ?: ByteArray(0)
            // Statuses from 300 to 399 that the connection does not follow also end up in the
            // error branch.
            if (statusCode in 200..299) {
                val parsed = httpRequest.responseProcessor.process(bytes)
                RequestResult.success(HttpResponse(bytes, statusCode, headers, parsed))
            } else {
                RequestResult.failure(
                    RequestError(statusCode, connection.responseMessage ?: "HTTP $statusCode", HttpResponse<Any>(bytes, statusCode, headers, null))
                )
            }
        } catch (e: SocketTimeoutException) {
            RequestResult.failure(RequestError(ERROR_TIMEOUT, e.toString()))
        } catch (e: IOException) {
            RequestResult.failure(RequestError(ERROR_CONNECTION, e.toString()))
        } catch (e: BBCHttpResponseProcessor.ResponseProcessorException) {
            RequestResult.failure(RequestError(ERROR_PROCESSING, e.toString()))
        } finally {
            connection.disconnect()
        }
    }

    override fun <RESPONSE_TYPE> enqueue(
        request: HttpRequest<RESPONSE_TYPE>,
        successListener: RequestExecutor.SuccessListener<RESPONSE_TYPE>,
        errorListener: RequestExecutor.ErrorListener
    ): RequestTask {
        // Created before submit so that the worker's lambda can check its cancelled flag.
        val task = EnqueuedTask()
        task.future = executor.submit {
            val result = execute(request)
            handler.post {
                // Checked on the main thread when the result is delivered, so a cancel made before
                // this runnable runs suppresses both listeners even if the request has already
                // finished.
                if (!task.cancelled) {
                    if (result.status == RequestResult.Status.SUCCESS) {
                        successListener.success(result.data)
                    } else {
                        errorListener.error(result.error)
                    }
                }
            }
        }
        return task
    }

    private class EnqueuedTask : RequestTask {
        /**
         * Written by the thread that cancels and read inside the posted runnable.
         */
        @Volatile
        var cancelled = false
        var future: Future<*>? = null

        override fun cancel() {
            cancelled = true
            future?.cancel(true)
        }
    }

    companion object {
        /** Error codes of failures that have no HTTP status. */
        const val ERROR_CONNECTION = -1
        const val ERROR_TIMEOUT = -2
        const val ERROR_PROCESSING = -3

        /**
         * Applies to both the connect and the read timeout, so one request can wait up to 30
         * seconds at each stage.
         */
        private const val TIMEOUT_MILLIS = 30_000
    }
}
