/*
 * Keeps a persistent set in insertion order by storing a doubly linked chain inside a persistent
 * hash map. Each element maps to a Links record naming its neighbours, and firstElement and
 * lastElement hold the chain ends, or EndOfChain when the set is empty. add and remove never
 * change the receiver. They rebuild the affected neighbours' Links and return a new instance.
 * Iteration walks the chain from firstElement.
 */
package collections.persistent

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.internal.EndOfChain
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentHashMapOf

/**
 * Persistent set that keeps insertion order of the elements.
 * All the elements are connected into a list structure: each element is mapped to
 * [Links] tracking the next and previous elements, so the set iterates over the
 * elements in the order they were added or re-added after deletion.
 */
internal class PersistentOrderedSet<E>(
    private val firstElement: Any?,
    private val lastElement: Any?,
    private val hashMap: PersistentMap<E, Links>
) : AbstractSet<E>(), PersistentSet<E> {

    override fun add(element: E): PersistentSet<E> {
        // Adding a duplicate returns the same instance, so the element keeps its original
        // position.
        if (hashMap.containsKey(element)) {
            return this
        }
        return if (isEmpty()) {
            // The first element is both head and tail, and Links() marks both of its neighbours as
            // end of chain.
            val map = hashMap.put(element, Links())
            PersistentOrderedSet(element, element, map)
        } else {
            val last = lastElement as E
            @Suppress("UNCHECKED_CAST")
            val lastLinks = hashMap[last]!!
            // Appending updates two entries: for example, adding c to a,b sets b's next to c and
            // c's previous to b, and c becomes the last element.
            val newLinks = hashMap.put(last, lastLinks.withNext(element)).put(element, Links(previous = last))
            PersistentOrderedSet(firstElement, element, newLinks)
        }
    }

    override fun contains(element: E): Boolean = hashMap.containsKey(element)


    override val size: Int
        get() = hashMap.size

    override fun iterator(): Iterator<E> = PersistentOrderedSetIterator(firstElement, hashMap)

    companion object {
        @Suppress("UNCHECKED_CAST")
        private val EMPTY = PersistentOrderedSet<Nothing>(EndOfChain, EndOfChain, persistentHashMapOf())

        fun <E> empty(): PersistentSet<E> = EMPTY as PersistentSet<E>
    }

    override fun remove(element: E): PersistentSet<E> {
        // Removing an absent element returns this unchanged.
        val removedLinks = hashMap[element] ?: return this
        @Suppress("UNCHECKED_CAST")
        var map = hashMap.remove(element)

        // The predecessor and successor are relinked to each other so the chain skips the removed
        // element.
        if (removedLinks.hasPrevious()) {
            val links = map[removedLinks.previous as E]!!
            map = map.put(removedLinks.previous as E, links.withNext(removedLinks.next))
        }

        if (removedLinks.hasNext()) {
            val links = map[removedLinks.next as E]!!
            map = map.put(removedLinks.next as E, links.withPrevious(removedLinks.previous))
        }

        // Removing a from a,b,c gives first b and last c; removing the only element leaves both
        // ends as EndOfChain.
        val newFirst = if (!removedLinks.hasPrevious()) removedLinks.next else firstElement
        val newLast = if (!removedLinks.hasNext()) removedLinks.previous else lastElement

        @Suppress("UNCHECKED_CAST")
        return PersistentOrderedSet(newFirst, newLast, map)
    }
}
