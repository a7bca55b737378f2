/*
 * Holds how much media is buffered, in milliseconds.
 */
package app.metrics

data class MediaBuffer(val millis: Long)
