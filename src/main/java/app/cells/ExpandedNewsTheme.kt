/*
 * Renders a HomeScreen view model with ExpandedNewsModule inside the binding's ComposeView once
 * bindModule is called.
 */
package app.cells

import lanratra.ExpandedNewsModule
import android.view.View
import app.container4.HomeScreen
import app.message.core.MessageHandler
import app.ui.binding.ComposeModuleBinding

class ExpandedNewsTheme : CellTheme(), ComposeBinder<HomeScreen> {
    override fun bindModule(
        binding: ComposeModuleBinding,
        moduleViewModel: HomeScreen,
        messageHandler: MessageHandler,
        onSkipModuleForAccessibility: (View) -> Unit
    ) {
        binding.composeView.setContent {
            val composeView = binding.composeView
            ExpandedNewsModule(
                composeView,
                moduleViewModel,
                messageHandler
            ) {
                // Forwards the hosting ComposeView to the caller's accessibility-skip callback
                // when the module calls its trailing lambda.
                onSkipModuleForAccessibility(binding.composeView)
            }
        }
    }
}
