package app.cells

import android.view.View
import app.container4.Downloadable
import app.message.core.MessageHandler
import app.ui.binding.ComposeBinding
import app.ui.collections.ImpactSmallAltModule

class ModuleBinder : CellTheme(), ModuleBinder2<Downloadable> {
    override fun bindModule(binding: ComposeBinding, moduleViewModel: Downloadable, messageHandler: MessageHandler, onSkipModuleForAccessibility: (View) -> Unit) {
        // The skip callback always passes the compose container itself, never a view supplied by
        // the module.
        binding.composeModuleContainer.setContent { ImpactSmallAltModule(binding.composeModuleContainer, moduleViewModel, messageHandler) { onSkipModuleForAccessibility(binding.composeModuleContainer) } }
    }
}
