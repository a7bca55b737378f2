/*
 * Builds player control panels inside one frame container. Each create call clears the container,
 * inflates one of two layouts attached to it, and wraps the new binding in a controller. That
 * controller gets the shared drag control, the dialog listener stored at that moment and the
 * cast-dialog callback. So setDialogListener must run before a create call for the listener to
 * reach that panel.
 */
package app.player.controls

import android.view.LayoutInflater
import app.ui.binding.FrameLayoutBinding
import app.ui.binding.ThreeSectionAltBinding
import app.ui.binding.ThreeSectionGuidelineBinding

class LayoutControlsFactory(
    private val binding: FrameLayoutBinding,
    private val dragControl: DragControl,
    private val onCastDialogOpenedCallback: () -> Unit
) : ControlsFactory {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(binding.root.context)
    private var dialogListener: (() -> Unit)? = null

    override fun createCompactControls(): PlayerPanelController {
        // Clearing first keeps a single panel in the container, so switching between compact and
        // full replaces the earlier panel instead of stacking on top of it.
        binding.root.removeAllViews()

        val panelBinding = ThreeSectionAltBinding.inflate(layoutInflater, binding.root, true)

        return PlayerPanelController(
            panelBinding,
            dragControl,
            getDialogListener(),
            onCastDialogOpenedCallback
        )
    }

    override fun createFullControls(): PlayerComponents {
        binding.root.removeAllViews()

        val panelBinding = ThreeSectionGuidelineBinding.inflate(layoutInflater, binding.root, true)

        return PlayerComponents(
            panelBinding,
            dragControl,
            getDialogListener(),
            onCastDialogOpenedCallback
        )
    }

    override fun setDialogListener(listener: (() -> Unit)?) {
        this.dialogListener = listener
    }

    /**
     * Returns null until a listener is set, or after null is passed to setDialogListener.
     */
    fun getDialogListener(): (() -> Unit)? = dialogListener
}
