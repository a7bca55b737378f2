/*
 * Relays a tab switch, reported as old and new HomeTab, straight to tabNavigation.selectTab,
 * keeping the argument order.
 */
package app.sounds.ui

import app.container4.HomeViewModel.HomeTab

class TabChangeListener(private val tabNavigation: TabNavigationFragment) : (HomeTab, HomeTab) -> Unit {
    override fun invoke(oldTab: HomeTab, newTab: HomeTab) {
        onTabChanged(oldTab, newTab)
    }

    private fun onTabChanged(oldTab: HomeTab, newTab: HomeTab) {
        tabNavigation.selectTab(oldTab, newTab)
    }

}
