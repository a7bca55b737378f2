/*
 * Content style hints that accept every module id and ask for grid styling for both playable and
 * browsable items.
 */
package app.browse.module

class BrowseContentStyle : ContentStyleHints {
    override fun supportsModule(moduleId: String): Boolean {
        return true
    }

    override val usesPlayableStyle: Boolean = true
    override val usesBrowsableStyle: Boolean = true
}
