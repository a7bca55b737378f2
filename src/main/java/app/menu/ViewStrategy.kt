package app.menu

/**
 * How a My Sounds module's view is laid out for its menu item.
 */
interface ViewStrategy
