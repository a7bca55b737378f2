/*
 * Binds a ContainerViewModel module by setting the binding's ComposeView content to the shared
 * ThemeSingletons.themeContent. The content is the same whatever view model, message handler or
 * accessibility callback is passed in.
 */
package app.cells

import android.view.View
import app.container4.ContainerViewModel
import app.message.core.MessageHandler
import app.ui.binding.ComposeModuleBinding

class ComposeModuleBinder : CellTheme(), ComposeBinder<ContainerViewModel> {
    override fun bindModule(
        binding: ComposeModuleBinding,
        moduleViewModel: ContainerViewModel,
        messageHandler: MessageHandler,
        onSkipModuleForAccessibility: (View) -> Unit,
    ) {
        binding.composeView.setContent(ThemeSingletons.themeContent)
    }
}
