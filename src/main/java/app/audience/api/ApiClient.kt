/*
 * Wraps an ApiConfig and a NetworkSession, keeping both private, and exposes no members of its
 * own.
 */
package app.audience.api

import app.network2.NetworkSession
import app.config.ApiConfig

class ApiClient(private val config: ApiConfig, private val session: NetworkSession) {
    private companion object
}
