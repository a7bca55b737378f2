/*
 * Reads and writes the current LocationVariant as one shared stored value.
 */
package app.network3

interface LocationStore {
    fun setLocationVariant(locationVariant: LocationVariant)
    fun getLocationVariant(): LocationVariant
}
