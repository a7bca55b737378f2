/*
 * Wraps a station id string in a distinct type with value equality.
 */
package app.broadcast

data class StationId(val value: String)
