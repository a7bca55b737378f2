/*
 * Declares per-module content style hints. applyExtras turns the two flags into hint values and
 * writes them into a Bundle under the Android media browse content style keys.
 */
package app.browse.module

import android.os.Bundle

interface ContentStyleHints {

    fun supportsModule(moduleId: String): Boolean

    fun applyExtras(extras: Bundle) {
        // Content style hint values: 1 = list items, 2 = grid items
        val playable = (if (usesPlayableStyle) 2 else 1)
        val browsable = (if (usesBrowsableStyle) 2 else 1)

        // For example, flags true and false store 2 under the playable key and 1 under the
        // browsable key.
        extras.putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", playable)
        extras.putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", browsable)
    }

    val usesPlayableStyle: Boolean

    val usesBrowsableStyle: Boolean
}
