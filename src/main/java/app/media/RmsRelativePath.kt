/*
 * Typed wrapper for a relative path string; equality compares the wrapped value.
 */
package app.media

public data class RmsRelativePath(val value: String)
