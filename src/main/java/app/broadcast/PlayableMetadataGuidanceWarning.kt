/*
 * Holds a guidance warning as two required strings, a short form and a long form.
 */
package app.broadcast

data class PlayableMetadataGuidanceWarning(
    val short: String,
    val long: String,
)
