/*
 * Wraps one private SharedPreferences file with typed getters and setters, and the preference
 * classes here share it. Each setter opens an editor, writes one key and calls apply. apply
 * updates the in-memory values at once and saves to disk in the background, so a read right after
 * a write sees the new value.
 */
package app.notifications.storage

import android.content.Context
import android.content.SharedPreferences

class PreferenceRepository(context: Context) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("SoundsPreferences", Context.MODE_PRIVATE)

    /**
     * Also uses apply, so a get right after this call returns the default.
     */
    fun remove(key: String) {
        sharedPreferences.edit()
                .remove(key)
                .apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defValue)
    }

    /**
     * Returns defValue, which may be null, when the key is absent.
     */
    fun getInt(key: String, defValue: Int?): Int? {
        if (sharedPreferences.contains(key)) {
            // The contains check means a stored 0 is returned as 0 and is not mistaken for a
            // missing key.
            return sharedPreferences.getInt(key, 0)
        }
        return defValue
    }

    fun getLong(key: String): Long? {
        // -1 marks an absent key, so a stored -1 also reads as null: putLong(k, -1) followed by
        // getLong(k) gives null.
        val longValue = sharedPreferences.getLong(key, -1L)
        if (longValue == -1L) {
            return null
        }
        return longValue
    }

    fun getString(key: String, defValue: String?): String? {
        return sharedPreferences.getString(key, defValue)
    }

    fun getStringSet(key: String): Set<String>? {
        // Returns null when the key is absent.
        return sharedPreferences.getStringSet(key, null)
    }

    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit()
                .putBoolean(key, value)
                .apply()
    }

    fun putInt(key: String, value: Int) {
        sharedPreferences.edit()
                .putInt(key, value)
                .apply()
    }

    fun putLong(key: String, value: Long) {
        sharedPreferences.edit()
                .putLong(key, value)
                .apply()
    }

    fun putString(key: String, string: String) {
        sharedPreferences.edit()
                .putString(key, string)
                .apply()
    }

    fun putStringSet(key: String, stringSet: Set<String>) {
        sharedPreferences.edit()
                .putStringSet(key, stringSet)
                .apply()
    }

}
