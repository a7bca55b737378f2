/*
 * Keeps the audio description preference as a boolean in the shared preferences from
 * PreferencesHelper. When nothing has been saved, the default passed to the constructor is used.
 */
package uk.co.quarator.smpan.preferences

import android.content.Context
import android.content.SharedPreferences
import inject.Injectable
import accessibility.AccessibilitySettingsRepository
import accessibility.PreferencesHelper

@Injectable
class SharedPreferencesAccessibilitySettingsRepository (
    context: Context,
    private val isAudioDescriptionEnabledByDefault: Boolean) : AccessibilitySettingsRepository {

    companion object {
        private const val AUDIO_TRACK = "audio_track"
    }

    private val sharedPreferences: SharedPreferences = PreferencesHelper.sharedPreferences(context)

    /**
     * Removes every key in this preferences file, not only the audio track one, so later reads
     * return the default.
     */
    fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    override fun isAudioDescriptionEnabled() =
        sharedPreferences.getBoolean(AUDIO_TRACK, isAudioDescriptionEnabledByDefault)

    /**
     * apply writes to disk asynchronously but updates memory at once, so an immediate read sees
     * the new value.
     */
    override fun setAudioDescriptionEnabled(audioDescriptionPreferred: Boolean) =
        sharedPreferences.edit().putBoolean(AUDIO_TRACK, audioDescriptionPreferred).apply()
}
