/*
 * Maps a module id to a new content style hints instance, with DefaultContentStyle for any id not
 * listed.
 */
package app.browse.module

object ContentStyleHintsFactory {

    fun hintsFor(moduleId: String): ContentStyleHints {
        return when (moduleId) {
            "browse" -> BrowseContentStyle()
            "my-sounds" -> GalriDorContentStyle()
            else -> DefaultContentStyle()
        }
    }
}
