/*
 * Supplies a subtitles settings repository backed by shared preferences, building a new one per
 * call from the given context and default subtitles setting.
 */
package app.subtitles

import android.content.Context
import uk.co.quarator.smpan.preferences.SharedPreferencesSubtitlesSettingsRepository

class SubtitlesSettingsRepositoryFactory : SubtitlesSettingsRepositoryProvider {
    override fun createSubtitlesSettingsRepository(context: Context,
                                                   defaultSubtitlesSetting: Boolean): SharedPreferencesSubtitlesSettingsRepository =
            SharedPreferencesSubtitlesSettingsRepository(context, defaultSubtitlesSetting)
}
