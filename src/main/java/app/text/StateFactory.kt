/*
 * Returns a new PublicApiMarker on each call; no state is kept between calls.
 */
package app.text

internal fun createState(): PublicApiMarker = PublicApiMarker()
