/*
 * Receives navigation state changes, plus separate callbacks for when the view is shown and
 * hidden.
 */
package app.navigation

interface NavigationStateListener {
    fun onNavigationStateChanged(navigationState: NavigationState)
    fun onShown()
    fun onHidden()
}
