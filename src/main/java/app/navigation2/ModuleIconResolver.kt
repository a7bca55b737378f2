/*
 * Maps a module id to a layout resource id and returns null for unrecognised ids; only "latest"
 * varies with the detail-view flag, and both listen-later ids share one layout.
 */
package app.navigation2

import com.quarator.sounds.R

object ModuleIconResolver {
    fun iconResIdFor(moduleId: String, detailView: Boolean): Int? = when (moduleId) {
        "downloads" -> R.layout.empty_downloads
        "favourites" -> R.layout.empty_favourites
        "follows" -> R.layout.empty_follows
        "latest" -> when {
            detailView -> R.layout.empty_latest_detail
            else -> R.layout.empty_latest
        }
        "listen_later", "listen_later_empty" -> R.layout.empty_listen_later
        else -> null
    }
}
