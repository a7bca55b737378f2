/*
 * Typed wrapper for a relative path template string; equality compares the value.
 */
package app.media

public data class RmsRelativePathTemplate(val value: String)
