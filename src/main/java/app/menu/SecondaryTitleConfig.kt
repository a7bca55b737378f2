package app.menu

/**
 * A secondary menu item's module is shown in the list on phones; on tablets it is reached
 * through the menu instead.
 */
class SecondaryTitleConfig : TitleConfig {
    override fun isVisible(isTablet: Boolean): Boolean = !isTablet
}
