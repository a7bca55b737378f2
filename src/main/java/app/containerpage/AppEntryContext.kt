/*
 * Bundles the selected home tab into one value for each app-entry stats call.
 */
package app.containerpage

import app.container4.HomeViewModel

data class AppEntryContext(
    val currentTab: HomeViewModel.HomeTab
)
