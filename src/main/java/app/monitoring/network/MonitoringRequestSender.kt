package app.monitoring.network

import app.network.HttpClient
import monitoring.BodyPoster
import java.net.URL

/**
 * Posts monitoring events as JSON through the given client. Monitoring is fire and forget, so the
 * response is not read.
 */
class MonitoringRequestSender(private val httpClient: HttpClient) : BodyPoster {
    override fun post(url: URL, body: String) {
        httpClient.postJson(url, body, { _, _ -> }, null)
    }
}
