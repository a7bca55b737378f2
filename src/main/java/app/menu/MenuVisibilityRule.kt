package app.menu

/**
 * The stats rule of a My Sounds menu item, primary or secondary.
 */
interface MenuVisibilityRule
