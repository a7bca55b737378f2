/*
 * Sealed, so every implementation must be in this module and package.
 */
package app.values

sealed interface ValueSource {
    val value: String
}
