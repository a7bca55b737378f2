/*
 * Persists the chosen download quality as the text of an enum constant and signals each change to
 * listeners with Unit.
 */
package app.notifications.storage

import app.common2.ChangeNotifierImpl
import com.quarator.sounds.metadata.model.DownloadQuality

class DownloadQualityPreferences(preferenceRepository: PreferenceRepository) {
    private val preferences = preferenceRepository

    private var qualityChanges = ChangeNotifierImpl<Unit>()

    val downloadQuality: DownloadQuality
        get() {
            val quality = preferences.getString("DOWNLOAD_QUALITY", null)

            // With nothing stored, MEDIUM is returned.
            return if (quality != null) {
                // valueOf throws IllegalArgumentException if the stored text names no constant.
                DownloadQuality.valueOf(quality)
            } else DownloadQuality.MEDIUM
        }

    fun setDownloadQuality(quality: DownloadQuality) {
        // The saved text must equal a constant name, or the getter's valueOf cannot read it back.
        preferences.putString("DOWNLOAD_QUALITY", quality.toString())

        qualityChanges.notifyListeners(Unit)
    }

}
