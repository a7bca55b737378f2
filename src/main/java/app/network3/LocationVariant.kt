/*
 * Whether the location is domestic, international or not yet determined.
 */
package app.network3

enum class LocationVariant {
    DOMESTIC, INTERNATIONAL, UNKNOWN
}
