package app.menu

/**
 * Decides whether a My Sounds module is shown in the module list and its header enabled.
 */
interface TitleConfig {
    fun isVisible(isTablet: Boolean): Boolean
}
