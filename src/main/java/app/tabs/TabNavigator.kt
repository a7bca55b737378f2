package app.tabs

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.sounds.ui.FragmentScreen

/**
 * Navigates through the tab stack, including back navigation:
 *  - restore tab from history when navigating back and tab stack is not empty
 */
class TabNavigator(
    private val tabSupport: TabSupport,
    private val tabStack: TabStack,
) {

    /**
     * Clear current tab stack
     */
    fun clear() = tabStack.clear()

    /**
     * Get current fragment if exists, null otherwise
     */
    fun currentFragment(): Fragment? {
        return tabSupport.findFragment(
            tag = currentEntry().tab.tag
        )
    }

    /**
     * Get current tab stack entry (returns a base entry for empty stack)
     */
    fun currentEntry(): TabStackEntry {
        return tabStack.current()
    }

    /**
     * Check if the tab stack is empty
     */
    fun isStackEmpty(): Boolean {
        return tabStack.isEmpty()
    }

    /**
     * Navigate back in a history of opened tabs
     * Return true when there is a tab to go back, and false otherwise
     */
    fun navigateBack(): Boolean {
        if (tabStack.isEmpty()) return false

        // Safe only because of the isEmpty check above, since top() throws on an empty stack.
        val nextEntry = tabStack.top()

        val nextFragment = tabSupport.findFragment(nextEntry.tab.tag)
        // When the top fragment is not attached, the stack is left unchanged but true is still
        // returned, so back is consumed.
        if (nextFragment?.isAdded == true) {
            val entry = tabStack.current()
            tabStack.pop()

            // After the pop this may be the base entry, if the stack is now empty.
            val returnEntry = tabStack.current()
            // The fade flag comes from the entry being left, so a tab opened with a fade also
            // fades when closed.
            tabSupport.restoreTab(
                returnEntry.tab,
                returnEntry.arguments,
                returnEntry.savedState,
                entry.shouldFadeTransition
            )
        }

        return true
    }

    /**
     * Replace tab on top of stack with new tab
     */
    fun replaceTab(tab: FragmentScreen, arguments: Bundle?) {
        // Requires a non-empty stack: java.util.Stack.pop throws EmptyStackException when empty.
        tabStack.pop()
        selectTab(tab, arguments)
    }

    /**
     * Select new tab putting old tab in the back stack
     */
    fun selectTab(
        tab: FragmentScreen,
        arguments: Bundle?,
        shouldFadeTransition: Boolean = false
    ) {
        // Hide the current fragment and save its state
        val entry = tabStack.current()
        val fragment = tabSupport.findFragment(entry.tab.tag)
        if (fragment != null) {
            tabSupport.setFragmentHidden(fragment)

            // Saved on the covered entry, including the base entry, so navigateBack can restore it
            // later.
            entry.savedState = saveFragmentState(fragment)
        }

        // Push the new entry onto the stack
        val backStackEntry = TabStackEntry(
            tab,
            arguments,
            shouldFadeTransition = shouldFadeTransition
        )
        tabStack.push(backStackEntry)

        // show a new fragment
        tabSupport.showFragment(
            containerId = R.id.tabs_fragment_container_view,
            tag = tab.tag,
            fragment = tab.createFragment(arguments),
            shouldFadeIn = shouldFadeTransition
        )
    }

    /**
     * Select new tab like selectTab, with the given arguments and the extra bundle stored in them
     * under EXTRA
     */
    fun selectTabWithExtra(tab: FragmentScreen, arguments: Bundle?, extra: Bundle?) {
        val tabArguments = Bundle()
        arguments?.let { tabArguments.putAll(it) }
        extra?.let { tabArguments.putBundle(EXTRA, it) }
        selectTab(tab, tabArguments)
    }

    private fun saveFragmentState(fragment: Fragment): Fragment.SavedState? {
        return if (fragment.isAdded) {
            // saveFragmentInstanceState needs an added fragment. Otherwise the tab is later
            // rebuilt from its arguments only.
            fragment.parentFragmentManager.saveFragmentInstanceState(fragment)
        } else {
            null
        }
    }

    companion object {
        const val EXTRA = "extra"
    }
}
