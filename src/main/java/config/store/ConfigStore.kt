/*
 * Stores and reads JSON configuration, one entry per version string.
 */
package config.store

import org.json.JSONObject

interface ConfigStore {
    fun getConfig(version: String): JSONObject
    fun saveConfig(version: String, config: String): Boolean
}
