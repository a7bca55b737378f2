package app.auth.http

import android.content.Context
import android.content.SharedPreferences

/**
 * This key value store implementation is using an instance of android.content.SharedPreferences. This class provides an interface for
 * interacting with the Android SharedPreferences utility.
 */
class SharedPrefsStore : KeyValueStore {
    /**
     * Enum containing the names of the different shared preferences files.
     */
    enum class SharedPrefsName(val value: String) {
        /**
         * These values are on-disk preference file names. Changing one leaves data written under
         * the old name unreachable.
         */
        REFRESH_TIME_SHARED_PREFS_NAME("AuthToolkitRefreshTime_DONT_CHANGE_ME"),
        CONFIG_REPO_SHARED_PREFS_NAME("AuthToolkitConfigRepo_DONT_CHANGE_ME"),
        BRIMENO_CONFIG_REPO_SHARED_PREFS_NAME("AuthToolkitBrimenoConfigRepo_DONT_CHANGE_ME"),
        ONLY_FOR_TEST_UNIT_TEST_SHARED_PREFS_NAME("test_preferences"),
        AUTO_SIGN_IN_STORAGE("AuthToolkitAutoSignInConfig_DONT_CHANGE_ME")
    }

    private val prefs: SharedPreferences

    constructor(context: Context, sharedPreferencesName: SharedPrefsName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(sharedPreferencesName.value, Context.MODE_PRIVATE)
    }

    /**
     * A missing key comes back as an empty string, which cannot be told apart from a stored empty
     * string.
     */
    override fun getString(key: String): String {
        val value = prefs.getString(key, null)
        return value ?: ""
    }

    override fun putString(key: String, value: String) {
        // apply() writes to disk asynchronously. The new value is visible at once, but write
        // failures are not reported.
        prefs.edit().putString(key, value).apply()
    }

    override fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    override fun getLong(key: String): Long {
        // A missing key yields 0.
        return prefs.getLong(key, 0L)
    }

    override fun clear() {
        // Removes every key in this one file only. Other SharedPrefsName files are untouched.
        prefs.edit().clear().apply()
    }
}
