/*
 * A single shared exception instance that reports a failed artwork load to callbacks.
 */
package app.nowplaying3

object ImageLoadException : Exception()
