/*
 * Wraps a version pid string in its own type, compared by value.
 */
package app.broadcast

data class VersionPid(val value: String)
