package app.cells

import android.view.View
import app.message.core.MessageHandler
import app.ui.binding.ComposeBinding2

/**
 * Binds a T view model into a Compose container. The callback receives the view to skip for
 * accessibility.
 */
interface ModuleBinder2<T> {
    fun bindModule(
        binding: ComposeBinding2,
        moduleViewModel: T,
        messageHandler: MessageHandler,
        onSkipModuleForAccessibility: (View) -> Unit
    )
}
