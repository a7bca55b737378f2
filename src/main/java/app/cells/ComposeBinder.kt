/*
 * Contract for rendering a module view model into a Compose binding, with a message handler and an
 * accessibility-skip callback.
 */
package app.cells

import android.view.View
import app.message.core.MessageHandler
import app.ui.binding.ComposeModuleBinding

interface ComposeBinder<T> {
    fun bindModule(
        binding: ComposeModuleBinding,
        moduleViewModel: T,
        messageHandler: MessageHandler,
        onSkipModuleForAccessibility: (View) -> Unit
    )
}
