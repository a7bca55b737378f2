/*
 * Kinds of share, each selecting its own template URL and chooser title.
 */
package app.share3

internal enum class ShareType {
    ONDEMAND,
    CONTAINER,
    LIVE
}
