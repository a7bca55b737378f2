/*
 * Persists configs through a KeyValuePersister under the key configuration_ followed by the
 * version.
 */
package config.store

import android.content.Context
import org.json.JSONObject
import persistence.KeyValuePersister

class PersistentConfigStore(private val context: Context,
                            private val keyValuePersister: KeyValuePersister
) : ConfigStore {

    // Parsing first rejects config that is not valid JSON
    override fun saveConfig(version: String, config: String): Boolean = try {
            JSONObject(config).run { keyValuePersister.store("configuration_$version", config) }
            true
        } catch (e: Exception) {
            false
        }

    override fun getConfig(version: String): JSONObject = try {
            JSONObject(keyValuePersister.load("configuration_$version").toString())
        } catch (e: Exception) {
            JSONObject("{}")
        }
}
