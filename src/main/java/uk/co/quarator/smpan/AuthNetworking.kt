package uk.co.quarator.smpan

import java.net.URL

/**
 * Fetches the body of a licence-auth or monitoring URL; the outcome comes back as a value, never as
 * an exception.
 */
interface AuthNetworking {
    fun get(url: URL): NetworkingResult
}
