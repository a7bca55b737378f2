/*
 * Holds display text together with a separate accessibility string for the same label.
 */
package app.container2

data class Label(
    val text: String,
    val accessibility: String,
)
