package app.auth.http

import android.content.Context
import app.network4.RequestError
import app.network4.RequestExecutor
import com.google.gson.Gson
import http.HttpRequestBuilder

/**
 * Sends each internal failure to the monitoring endpoint named by the auth config, as one JSON
 * POST carrying the code, the message when there is one, and the app's package. Sending is fire
 * and forget: a failed request is not retried or reported.
 */
class ReporterImpl(
    private val context: Context,
    private val bbcHttpClient: RequestExecutor,
    private val configRepo: ConfigRepository,
) : AuthReporter {
    private val gson = Gson()

    override fun reportError(code: Int) {
        reportError(code, null)
    }

    override fun reportError(code: Int, message: String?) {
        val report = mutableMapOf<String, Any>(
            "code" to code,
            "platform" to "android",
            "package" to context.packageName,
        )
        message?.let { report["message"] = it }
        val request = HttpRequestBuilder.to(configRepo.config.monitoringEndpoint)
            .withMethod("POST")
            .header("Content-Type", "application/json")
            .body(gson.toJson(report))
            .build()
        bbcHttpClient.enqueue(request, RequestExecutor.SuccessListener<ByteArray> { }, RequestExecutor.ErrorListener { _: RequestError -> })
    }
}
