package persistence

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Keeps serializable values (strings, numbers, maps of them) in the app's shared preferences, so a
 * value read back has the same types it was stored with.
 */
class KeyValuePersister(context: Context) {
    private val preferences = context.getSharedPreferences("key_value_persister", Context.MODE_PRIVATE)

    fun store(key: String, value: Any) {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply()
    }

    // Null when nothing is stored under the key.
    fun load(key: String): Any? {
        val encoded = preferences.getString(key, null) ?: return null
        return ObjectInputStream(ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP))).use { it.readObject() }
    }
}
