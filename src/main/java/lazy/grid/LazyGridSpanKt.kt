/*
 * Checks that the span is positive, then packs it as a Long through LazyGridSpan.of. Zero or a
 * negative value throws IllegalArgumentException.
 */
package lazy.grid

public fun lineSpan(currentLineSpan: Int): Long {
    require(currentLineSpan > 0) { "The span value should be higher than 0" }

    return LazyGridSpan.of(currentLineSpan)
}
