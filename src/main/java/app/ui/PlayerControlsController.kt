/*
 * Routes clicks on the content panel's right panel and badge image to primary and secondary
 * actions, and fades the root in when constructed. Actions can be set or replaced at any time; a
 * click with no action set does nothing.
 */
package app.ui

import android.view.View
import app.common2.fadeIn
import app.ui.binding.RootLayoutBinding

class PlayerControlsController(binding: RootLayoutBinding) {
    private var primaryAction: (() -> Unit)? = null
    private var secondaryAction: (() -> Unit)? = null

    init {
        // Click listeners are registered once; they read the action fields when clicked, so later
        // setter calls take effect without re-registering.
        binding.contentPanel.rightPanel.setOnClickListener(::onPrimaryButtonClick)
        binding.contentPanel.badgeImage.setOnClickListener(::onSecondaryButtonClick)
        binding.root.fadeIn()
    }

    private fun onPrimaryButtonClick(view: View) {
        firePrimaryAction()
    }

    private fun onSecondaryButtonClick(view: View) {
        fireSecondaryAction()
    }

    private fun fireSecondaryAction() {
        secondaryAction?.invoke()
    }

    private fun firePrimaryAction() {
        primaryAction?.invoke()
    }

    fun setSecondaryAction(action: (() -> Unit)?) {
        secondaryAction = action
    }

    fun setPrimaryAction(action: (() -> Unit)?) {
        primaryAction = action
    }
}
