/*
 * Holds a title and description pair for a menu, as one immutable value.
 */
package moreoptions

data class InterruptedDownloadMenuData(val title: String, val description: String)
