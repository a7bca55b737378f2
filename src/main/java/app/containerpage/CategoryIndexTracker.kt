package app.containerpage

import app.home.modules.ModuleContainerView
import app.home.modules.ModuleListView
import app.modules.ModulesView
import app.ui.binding.FragmentCategoryPageBinding

/**
 * The category index page's views: its module list sits in the panel under the toolbar, and the
 * way to the downloads is the list's own action.
 */
class CategoryIndexTracker(binding: FragmentCategoryPageBinding) : ModulesView {

    override val extras: ModuleListView = ModuleContainerView(binding.actionPanel)

    override fun showDownloadButton() {
        extras.onPause()
    }
}
