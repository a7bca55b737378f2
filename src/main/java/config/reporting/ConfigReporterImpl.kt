/*
 * Both ConfigReporter methods go through sendReport, which differs only in whether an error reason
 * is present. It sends a single request through the injected NetworkFetcher, which defaults to
 * DefaultNetworkFetcher when none is given.
 */
package config.reporting

import http.cache.DefaultNetworkFetcher
import http.cache.NetworkFetcher
import java.net.URL

/**
 * Config status reporter.
 *
 * URL patterns:
 *   Success : {baseURL}/configservice/android/3.0.1/s/{version}
 *   Error   : {baseURL}/configservice/android/3.0.1/e/{errorReason}/{version}
 *
 * Exceptions are caught and printed locally.
 */
class ConfigReporterImpl @JvmOverloads constructor(
    private val networking: NetworkFetcher = DefaultNetworkFetcher(),
) : ConfigReporter {

    private fun sendReport(baseURL: String, version: String, errorReason: String?) {
        val path = "/configservice/android/3.0.1/"
        val urlStr = buildString {
            append(baseURL)
            append(path)
            // Example: base B, version 7 and reason timeout give
            // B/configservice/android/3.0.1/e/timeout/7; with no reason the result is
            // B/configservice/android/3.0.1/s/7. The reason and version are appended as given,
            // with no encoding.
            if (errorReason != null) {
                append("e/")
                append(errorReason)
                append("/")
            } else {
                append("s/")
            }
            append(version)
        }
        try {
            // A malformed string makes the URL constructor throw, and the catch below handles that
            // the same way as a network failure.
            val url = URL(urlStr)
            networking.fetchFromNetwork(url, null)
        } catch (e: Exception) {
            println("Error Exception${e.localizedMessage}")
        }
    }

    override fun reportSuccess(baseURL: String, version: String) {
        sendReport(baseURL, version, null)
    }

    override fun reportError(baseURL: String, version: String, errorReason: String) {
        sendReport(baseURL, version, errorReason)
    }
}
