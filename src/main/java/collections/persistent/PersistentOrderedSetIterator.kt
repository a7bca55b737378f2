/*
 * Walks the set's chain from its first element, looking up each element's Links to find the next
 * one, and stops after map.size elements.
 */
package collections.persistent

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

internal open class PersistentOrderedSetIterator<out E>(private var nextElement: Any?, private val map: Map<@kotlin.UnsafeVariance E, Links>) :
    Iterator<E> {

    private var index = 0

    private fun ensureHasNext() {
        if (!hasNext()) throw NoSuchElementException()
    }

    override fun hasNext(): Boolean = index < map.size

    override operator fun next(): E {
        ensureHasNext()
        val result = nextElement
        index++
        @Suppress("UNCHECKED_CAST")
        val next = map[result as E]
            ?: throw ConcurrentModificationException(
                "Hash code of an element ($result) has changed after it was added to the persistent set."
            )
        // After the last element this holds EndOfChain, which hasNext never reads.
        nextElement = next.next

        @Suppress("UNCHECKED_CAST")
        return result as E
    }
}
