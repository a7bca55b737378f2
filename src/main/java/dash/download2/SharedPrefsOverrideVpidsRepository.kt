/*
 * Persists the override vpid set under one key in a private SharedPreferences file. Each add or
 * remove reads the current set, builds a new set with union or subtract, and writes it with apply.
 * The change is therefore visible in memory at once and written to disk in the background.
 */
package dash.download2

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsOverrideVpidsRepository(context: Context) : OverrideVpidsRepository {

    private val prefs =
            context.getSharedPreferences("STATE_OVERRIDE_VPIDS", Context.MODE_PRIVATE)

    override fun getOverrideVpids(): Set<String> {
        return prefs.getStringSet(PREFS_KEY_STATE_OVERRIDE_VPIDS, setOf<String>()) ?: setOf()
    }

    override fun removeVpid(vpid: String) {
        val vpids = prefs.getStringSet(PREFS_KEY_STATE_OVERRIDE_VPIDS, setOf<String>()) ?: setOf<String>()

        // Removing an absent vpid rewrites the same set; adding one already present likewise
        // leaves it unchanged.
        val updatedVpids = vpids.subtract(setOf(vpid))
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putStringSet(PREFS_KEY_STATE_OVERRIDE_VPIDS, updatedVpids)
        editor.apply()
    }

    override fun addVpid(vpid: String) {
        val vpids = prefs.getStringSet(PREFS_KEY_STATE_OVERRIDE_VPIDS, setOf<String>()) ?: setOf<String>()
        val updatedVpids = vpids.union(setOf(vpid))
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putStringSet(PREFS_KEY_STATE_OVERRIDE_VPIDS, updatedVpids)
        editor.apply()
    }
}

private const val PREFS_KEY_STATE_OVERRIDE_VPIDS = "OVERRIDE_VPIDS"
