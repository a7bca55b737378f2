/*
 * Keeps only one flag: whether the module's view belongs to the primary menu item.
 */
package app.menu

class ViewStrategyImpl(val isPrimaryMenuItem: Boolean) : ViewStrategy
