package app.library

/**
 * Holds the necessary icons to indicate its current status.
 * @selectedIcon current selection icon
 * @unselectedIcon current unselection icon
 *
 */
data class MenuIcon(val iconSelector: Int, val selectedIcon: Int, val unselectedIcon: Int)
