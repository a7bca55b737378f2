package util

import android.content.res.Configuration

/** Cache-key parts for a [Configuration]. */
object ConfigurationUtils {
    /**
     * The night-mode bits of uiMode: the part of the configuration that picks light or dark
     * resources.
     */
    fun toCacheKey(configuration: Configuration): Int = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
}
