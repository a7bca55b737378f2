/*
 * Contract for reading, refreshing and versioning a Config, including a suspending update.
 */
package app.auth.http

import uk.co.quarator.authtoolkit.Config

interface ConfigRepository {
    fun refresh()
    val config: Config
    suspend fun updateConfig()
    val configVersion: String
}
