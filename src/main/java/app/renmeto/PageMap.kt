/*
 * Builds a stats Page whose label override is the module id, renamed for the library tabs.
 */
package app.renmeto

import app.library.GalriDorTab
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.PageLabelOverride

internal fun toPage(type: PageType, moduleId: String): Page {
    // Only MY_SOUNDS_CONTENT_LIST remaps its label; for example, the FAVOURITES tab's module id
    // becomes "my.bookmarks", while any other page type uses moduleId as given.
    val label = when (type) {
        PageType.MY_SOUNDS_CONTENT_LIST -> moduleId.mapModuleId()
        else -> moduleId
    }
    return Page(
        type = type,
        pageLabelOverride = PageLabelOverride(label)
    )
}

private fun String.mapModuleId() = when (this) {
    GalriDorTab.FAVOURITES.moduleId -> "my.bookmarks"
    GalriDorTab.FOLLOWS.moduleId -> "my.subscribed"
    GalriDorTab.LATEST.moduleId -> "my"
    else -> this
}
