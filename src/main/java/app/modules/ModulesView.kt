package app.modules

import app.home.modules.ModuleListView

/**
 * A page made of a module list and a way to the downloads: extras is the list the page's
 * modules are shown in.
 */
interface ModulesView {
    val extras: ModuleListView

    fun showDownloadButton()
}
