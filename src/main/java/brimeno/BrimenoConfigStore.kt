package brimeno

import app.auth.http.KeyValueStore

/**
 * Keeps the last sign-in service config document as fetched, so the endpoints are known at the
 * next start before the fetch completes. An empty string means none has been stored.
 */
class BrimenoConfigStore(private val storage: KeyValueStore) {
    fun read(): String = storage.getString(BRIMENO_CONFIG_KEY)

    fun write(config: String) {
        storage.putString(BRIMENO_CONFIG_KEY, config)
    }

    companion object {
        private const val BRIMENO_CONFIG_KEY = "BRIMENO_CONFIG"
    }
}
