/*
 * A media length in milliseconds, used by MediaPosition.isAfter.
 */
package app.metrics

data class MediaDuration(val millis: Long)
