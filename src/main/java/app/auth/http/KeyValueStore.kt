package app.auth.http

/**
 * A simple key-value store, as could be implemented via e.g. Preferences.
 *
 * This interface does not define how keys or values behave!
 */
interface KeyValueStore {
    /**
     * Non-null return: what a missing key yields is left to each implementation.
     */
    fun getString(key: String): String
    fun putString(key: String, value: String)
    fun putLong(key: String, value: Long)
    fun getLong(key: String): Long
    fun clear()
}
