/*
 * Keeps the user's subtitles choice as one boolean under a fixed key in the shared preferences
 * that PreferencesHelper gives for the context.
 */
package uk.co.quarator.smpan.preferences

import android.content.Context
import android.content.SharedPreferences
import accessibility.PreferencesHelper
import app.subtitles.SubtitlesSettingsRepository

class SharedPreferencesSubtitlesSettingsRepository(
    context: Context,
    private val subtitlesRequestedByDefault: Boolean) : SubtitlesSettingsRepository {

    companion object {
        private const val SUBTITLES = "subtitles"
    }

    private val sharedPreferences: SharedPreferences = PreferencesHelper.sharedPreferences(context)

    /**
     * The default applies until a value has been written for this key.
     */
    override fun isUserRequestingSubtitles() =
        sharedPreferences.getBoolean(SUBTITLES, subtitlesRequestedByDefault)

    /**
     * apply() changes the in-memory value at once, so the next read sees it, and writes to disk in
     * the background without reporting failure.
     */
    override fun setUserIsRequestingSubtitles(subtitlesRequested: Boolean) =
        sharedPreferences.edit().putBoolean(SUBTITLES, subtitlesRequested).apply()
}
