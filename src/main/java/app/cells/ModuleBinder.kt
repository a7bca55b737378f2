/*
 * Binds a Downloadable module by rendering ImpactSmallAltModule into the binding's ComposeView,
 * passing that view, the view model and the message handler. The trailing lambda calls
 * onSkipModuleForAccessibility with the same ComposeView, so a skip request targets the whole
 * module view.
 */
package app.cells

import android.view.View
import app.container4.Downloadable
import app.message.core.MessageHandler
import app.ui.binding.ComposeModuleBinding
import app.ui.collections.ImpactSmallAltModule

class ModuleBinder : CellTheme(), ComposeBinder<Downloadable> {
    override fun bindModule(binding: ComposeModuleBinding, moduleViewModel: Downloadable, messageHandler: MessageHandler, onSkipModuleForAccessibility: (View) -> Unit) {
        binding.composeView.setContent { ImpactSmallAltModule(binding.composeView, moduleViewModel, messageHandler) { onSkipModuleForAccessibility(binding.composeView) } }
    }
}
