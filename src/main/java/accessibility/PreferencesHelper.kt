package accessibility

import android.content.Context
import android.content.SharedPreferences

/**
 * The one preferences file in which the player keeps its accessibility and subtitle settings.
 */
object PreferencesHelper {
    private const val PREFERENCES_NAME = "player_preferences"

    @JvmStatic
    fun sharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
}
