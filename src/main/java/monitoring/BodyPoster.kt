/*
 * Sends a string body to a URL; MonitoringEventSender uses it to deliver metrics.
 */
package monitoring

import java.net.URL

interface BodyPoster {
    fun post(url: URL, body: String)
}
