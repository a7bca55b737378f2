/*
 * Creates the module list controller the podcasts view model exposes as scope.
 */
package app.podcasts

import app.container4.ModuleListController

interface PodcastsModuleListViewModelFactory {
    fun createStatsScope(): ModuleListController
}
