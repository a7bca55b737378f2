package app.navigation2

object ModuleIconResolver {
    /**
     * Only "latest" varies with detailView. Any module id not listed here returns null.
     */
    fun iconResIdFor(moduleId: String, detailView: Boolean): Int? = when (moduleId) {
        "downloads" -> 2131558705
        "favourites" -> 2131558704
        "follows" -> 2131558708
        "latest" -> when {
            detailView -> 2131558706
            else -> 2131558707
        }
        "listen_later", "listen_later_empty" -> 2131558591
        else -> null
    }
}
