package app.foryou

/** Maps an index to the mapper's result for the item at that index. */
internal class IndexedItemMapper(
    private val mapper: (app.cards.Section) -> Any,
    private val items: List<app.cards.Section>
) : (Int) -> Any {

    /**
     * index must be within items, otherwise items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return mapper.invoke(items[index])
    }
}
