package collections.persistent

import kotlinx.collections.immutable.internal.EndOfChain

/**
 * Defines links between keys, can be used to iterate over keys in the order they were added.
 */
class Links {
    constructor(previous: Any?, next: Any?) {
        this.previous = previous
        this.next = next
    }

    /**
     * Both sides are the marker: the only element in the chain.
     */
    constructor() : this(EndOfChain, EndOfChain)

    /**
     * For an element appended after previous, with no next yet.
     */
    constructor(previous: Any?) : this(previous, EndOfChain)

    /** The key added before this one, or the end-of-chain marker */
    val previous: Any?

    /** The key added after this one, or the end-of-chain marker */
    val next: Any?

    fun hasNext(): Boolean = next !== EndOfChain

    /**
     * Compared by identity against the marker.
     */
    fun hasPrevious(): Boolean = previous !== EndOfChain

    /**
     * Returns a new Links; instances never change, so older set versions keep their chains.
     */
    fun withNext(newNext: Any?): Links = Links(previous, newNext)

    fun withPrevious(newPrevious: Any?): Links = Links(newPrevious, next)

}
