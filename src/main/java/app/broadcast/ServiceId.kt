/*
 * Wraps a service id string in a distinct type with value equality.
 */
package app.broadcast

data class ServiceId(
    val value: String,
)
