package app.config

import org.json.JSONObject

/**
 * The result of the scheduled fetch is visible only on a later call.
 */
interface JsonSource {
    /**
     * Schedules an asynchronous fetch of the latest configuration and returns
     * the currently stored configuration without waiting for it.
     */
    fun getJson(): JSONObject
}
