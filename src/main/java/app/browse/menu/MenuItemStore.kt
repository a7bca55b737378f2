package app.browse.menu

/**
 * Keeps track of some data used to build a menu item including the url
 */
class MenuItemStore {
    /**
     * Data and URLs share the same id keys but are stored separately, so either can be set alone.
     * A repeated put replaces the earlier value.
     */
    private val menuItems = mutableMapOf<String, ModuleMenuItemData>()
    private val menuItemUrls = mutableMapOf<String, String>()

    fun getMenuItem(menuItemId: String) = menuItems[menuItemId]
    fun getMenuItemUrl(menuItemId: String) = menuItemUrls[menuItemId]
    fun putMenuItem(menuItemId: String, data: ModuleMenuItemData) {
        menuItems[menuItemId] = data
    }

    fun putMenuItemUrl(menuItemId: String, url: String) {
        menuItemUrls[menuItemId] = url
    }

}
