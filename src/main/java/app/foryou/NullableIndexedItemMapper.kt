/*
 * Looks up the section at an index and returns the mapper's result, which may be null.
 */
package app.foryou

/** Nullable variant of [IndexedItemMapper]. */
internal class NullableIndexedItemMapper(
    private val mapper: (app.cards.Section) -> Any?,
    private val items: List<app.cards.Section>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return mapper.invoke(items[index])
    }
}
