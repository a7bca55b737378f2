package app.menu

/**
 * The primary menu item's module is always shown.
 */
class PrimaryTitleConfig : TitleConfig {
    override fun isVisible(isTablet: Boolean): Boolean = true
}
