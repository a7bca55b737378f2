package com.quarator.sounds.stats

import java.util.ArrayDeque
import java.util.Deque

/**
 * Stack of page contexts with the most recent on top.
 */
class StatsHistoryService {
    private val stack: Deque<StatsContext> = ArrayDeque()

    fun currentContext(): StatsContext? = stack.peek()

    /**
     * The context below the top, or null with fewer than two entries.
     */
    fun lastContext(): StatsContext? {
        val current = stack.poll() ?: return null
        val last = stack.peek()
        stack.push(current)
        return last
    }

    /**
     * Drops the context on top, if there is one.
     */
    fun clear() {
        stack.poll()
    }

    fun save(statsContext: StatsContext) {
        // An equal context already on top is not saved again.
        if (stack.peek() != statsContext) {
            stack.push(statsContext)
        }
    }
}
