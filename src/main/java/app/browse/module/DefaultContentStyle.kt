/*
 * Hints for unlisted modules: they support no module id and ask for list styling for both item
 * kinds.
 */
package app.browse.module

class DefaultContentStyle: ContentStyleHints {
    override fun supportsModule(moduleId: String): Boolean = false

    override val usesPlayableStyle: Boolean = false
    override val usesBrowsableStyle: Boolean = false

}
