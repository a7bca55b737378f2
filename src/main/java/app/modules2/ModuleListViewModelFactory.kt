/*
 * Supplies the ModuleListController used as the module list's stats reporter.
 */
package app.modules2

import app.container4.ModuleListController

interface ModuleListViewModelFactory {

    fun createStatsReporter(): ModuleListController
}
