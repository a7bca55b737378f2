/*
 * Keeps a last-in, first-out history of tab entries on a java.util.Stack, with a fixed base entry
 * that current() returns whenever the stack is empty.
 */
package app.tabs

import app.sounds.ui.FragmentScreen
import java.util.Stack

class TabStack(baseTab: FragmentScreen) {

    private val entries = Stack<TabStackEntry>()

    /**
     * Base entry when the stack is empty
     */
    private val baseEntry = TabStackEntry(
        baseTab,
        null,
        null,
        false
    )

    fun clear() {
        entries.removeAllElements()
        baseEntry.savedState = null
    }

    fun isEmpty(): Boolean = entries.isEmpty()

    /**
     * Unlike current(), peek throws EmptyStackException when the stack is empty.
     */
    fun top(): TabStackEntry = entries.peek()

    fun current(): TabStackEntry = if (isEmpty()) baseEntry else entries.peek()

    fun pop() {
        entries.pop()
    }

    fun push(stackEntry: TabStackEntry): TabStackEntry = entries.push(stackEntry)

}
