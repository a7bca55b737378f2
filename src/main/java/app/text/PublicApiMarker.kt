/*
 * Empty internal class; @PublishedApi lets public inline functions refer to it.
 */
package app.text

@PublishedApi
internal class PublicApiMarker
