/*
 * Builds a SubtitlesSettingsRepository from a Context and a default subtitles setting.
 */
package app.subtitles

import android.content.Context

interface SubtitlesSettingsRepositoryProvider {
    fun createSubtitlesSettingsRepository(context: Context, defaultSubtitlesSetting: Boolean): SubtitlesSettingsRepository
}
