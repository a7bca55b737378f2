package app.browse.menu

/**
 * The type of item a [ContainerItemId] refers to: lists can be browsed,
 * playable items are leaves.
 */
enum class ItemType {
    // Non-Leaf
    /** list of things to browse */
    LIST_ROOT,

    /** a list of playable downloads */
    LIST_DOWNLOADS,

    /** a list of modules */
    LIST_MODULE_LIST,

    /** a module */
    LIST_MODULE,

    /** a container */
    LIST_CONTAINER,

    /** a list of recommendations */
    LIST_RECOMMENDATIONS,


    // Leaf
    /** a playable download */
    PLAYABLE_DOWNLOAD,

    /** a playable item */
    PLAYABLE_ITEM,

    /** a live playable item */
    PLAYABLE_ITEM_LIVE
}
