/*
 * Maps the four known module ids to drawable resource ids and returns null for any other id, so
 * callers must handle having no icon.
 */
package app.browse.module

import androidx.annotation.DrawableRes
import app.R

object IconResolver {

    @DrawableRes
    fun iconResIdFor(moduleId: String): Int? {
        return when (moduleId) {
            "browse" -> R.drawable.ic_browse_24
            "downloads" -> R.drawable.ic_download_24
            "stations" -> R.drawable.ic_radio_24
            "my-sounds" -> R.drawable.ic_heart_24
            else -> null
        }
    }
}
