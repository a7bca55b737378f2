/*
 * A single-method interface, so a lambda can serve as a preference writer.
 */
package app.sorting.preference

fun interface SortingPreferenceWriter {
    fun write(sortingContext: SortingContext, preference: SortingPreference)
}
