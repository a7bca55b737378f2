/*
 * Sends error and session reports by appending fixed path segments and values to a base address
 * and passing the resulting URL to the networking object.
 */
package uk.co.quarator.smpan

import java.net.URL

class ConfigServiceClient(private val networking: Networking) : ConfigService {

    override fun sendErrorReport(baseURL: String, reason: String, configVersion: String) {
        // For base B, reason R and version V the path ends in /an/e/R/V, and a malformed result
        // makes the URL constructor throw.
        val url = URL("$baseURL/licenserepo/configserviceadapter/an/e/$reason/$configVersion")
        networking.send(url)
    }

    override fun sendSessionReport(baseURL: String, configVersion: String) {
        val url = URL("$baseURL/licenserepo/configserviceadapter/an/s/$configVersion")
        networking.send(url)
    }
}
