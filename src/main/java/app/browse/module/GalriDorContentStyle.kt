/*
 * Content style hints that accept only the "latest" module id, with grid playables and list
 * browsables.
 */
package app.browse.module

class GalriDorContentStyle : ContentStyleHints {
    override fun supportsModule(moduleId: String): Boolean {
        return moduleId == "latest"
    }

    override val usesPlayableStyle: Boolean = true
    override val usesBrowsableStyle: Boolean = false
}
