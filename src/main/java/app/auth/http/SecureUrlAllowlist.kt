package app.auth.http

import http.HttpRequest
import java.net.InetAddress
import java.net.URI

/**
 * Lets tokens travel only over HTTPS, or to a loopback host, where the request never leaves the
 * device.
 */
class SecureUrlAllowlist : UrlAllowlist {
    override fun isAllowed(request: HttpRequest<*>): Boolean {
        val uri = try {
            URI(request.url)
        } catch (e: java.net.URISyntaxException) {
            return false
        }
        if (uri.scheme.equals("https", ignoreCase = true)) return true
        val host = uri.host ?: return false
        return host.equals("localhost", ignoreCase = true) || isLoopbackAddress(host)
    }

    private fun isLoopbackAddress(host: String): Boolean {
        // Only literal addresses are checked, so no name lookup happens here.
        if (!host.all { it.isDigit() || it == '.' || it == ':' || it == '[' || it == ']' }) return false
        return try {
            InetAddress.getByName(host.trim('[', ']')).isLoopbackAddress
        } catch (e: java.net.UnknownHostException) {
            false
        }
    }
}
