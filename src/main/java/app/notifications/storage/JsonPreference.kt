/*
 * Stores one object of type T under a fixed key as JSON text and uses JsonCodec to convert it in
 * both directions. Passing null to set, or calling clear, removes the key.
 */
package app.notifications.storage

import app.json.JsonCodec
import kotlin.reflect.KClass

class JsonPreference<T : Any>(preferenceRepository: PreferenceRepository, jsonParser: JsonCodec, key: String, clazz: KClass<T>) {
    private val preferences = preferenceRepository
    private val jsonParser = jsonParser
    private val key = key
    private val type = clazz

    fun clear() {
        preferences.remove(key)
    }

    /**
     * Returns null when the key is absent or the stored text fails to parse.
     */
    fun get(): T? {
        val json = preferences.getString(key, null)
        return if (json != null) try {
            json?.let { this.jsonParser?.fromJson(it, this.type) }
        } catch (e: Exception) {
            null
        } else null

    }

    fun set(value: T?) {
        if (value == null) {
            preferences.remove(key)
        } else {
            val json = jsonParser.toJson2(value, type)
            preferences.putString(key, json)
        }
    }
}
