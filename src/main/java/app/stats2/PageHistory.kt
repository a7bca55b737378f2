/*
 * Keeps a stack of StatsContext pages, where push skips nulls and repeats of the current top.
 */
package app.stats2

import com.quarator.sounds.statscore.model.StatsContext
import java.util.ArrayDeque
import java.util.Deque
import java.util.NoSuchElementException

class PageHistory {
    private val stack: Deque<StatsContext?> = ArrayDeque()

    fun getCurrent(): StatsContext? = stack.peek()

    /**
     * Pops the top to peek beneath it, then pushes it back; on an empty stack pop throws, so the
     * result is null.
     */
    fun getPrevious() = try {
        val current = stack.pop()
        val previous = stack.peek()
        stack.push(current)
        previous
    } catch (e: NoSuchElementException) {
        null
    }

    fun pop() {
        if (stack.isNotEmpty()) {
            stack.pop()
        }
    }

    fun push(page: StatsContext?) {
        if (page != null && stack.peek() != page) {
            stack.push(page)
        }
    }
}
