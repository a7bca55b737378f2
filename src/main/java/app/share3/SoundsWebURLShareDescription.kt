/*
 * Pairs a share template URL with the title shown when choosing an app.
 */
package app.share3

data class SoundsWebURLShareDescription(val url: String, val title: String)
