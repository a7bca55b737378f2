/*
 * Renders a DetailedContainer module with DoubleStackedModule inside the binding's ComposeView,
 * passing along an optional rail height. Nothing is drawn until bindModule sets the content.
 */
package app.cells

import android.view.View
import app.container4.DetailedContainer
import app.message.core.MessageHandler
import app.ui.binding.ComposeModuleBinding
import app.ui.doublestacked.DoubleStackedModule
import app.ui.impactrail.ListLayout

/**
 * railHeight defaults to null and reaches DoubleStackedModule unchanged.
 */
class DoubleStackedRailTheme(
    val railHeight: ListLayout? = null
) : CellTheme(), ComposeBinder<DetailedContainer> {
    override fun bindModule(
        binding: ComposeModuleBinding,
        moduleViewModel: DetailedContainer,
        messageHandler: MessageHandler,
        onSkipModuleForAccessibility: (View) -> Unit
    ) {
        binding.composeView.setContent {
            val composeView = binding.composeView
            DoubleStackedModule(
                composeView,
                moduleViewModel,
                messageHandler,
                railHeight
            ) {
                // Hands the caller the ComposeView that hosts the module when the module asks to
                // be skipped for accessibility.
                onSkipModuleForAccessibility(binding.composeView)
            }
        }
    }
}
