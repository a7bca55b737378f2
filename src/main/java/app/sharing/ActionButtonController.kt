/*
 * Drives a toggle-style action button through ImageTextBinding, switching its icon, label and
 * accessibility description between the add and remove states that a ShareActionType describes. An
 * icon change either starts the spec's animated vector drawable or falls back to the static
 * drawable. showAddState and showRemoveState animate by default, while resetAddState sets the add
 * state without animation. The icon and text views are taken from the binding once, in init, and
 * the haptic tap is a separate call for the caller to make.
 */
package app.sharing

import android.view.HapticFeedbackConstants
import android.widget.ImageView
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.ui.binding.ImageTextBinding

internal class ActionButtonController(private val binding: ImageTextBinding,
                                      private val spec: ShareActionType) {
    private val addButtonIcon: ImageView
    private val addButtonText: TextView

    private fun loadAnimation(animationResource: Int) :AnimatedVectorDrawableCompat? {
        return AnimatedVectorDrawableCompat.create(binding.getRoot().getContext(), animationResource)
    }

    /**
     * Animation needs both the flag and a non-null animated resource, so SUBSCRIBE, which has no
     * animations, always gets its static icon.
     */
    private fun updateIcon(shouldAnimate: Boolean, animatedIcon: Int?, staticIcon: Int) {
        if (shouldAnimate && animatedIcon != null) {
            val drawable = loadAnimation(animatedIcon)
            addButtonIcon.setImageDrawable(drawable)
            drawable?.start()
        } else {
            addButtonIcon.setImageResource(staticIcon)
        }
    }

    fun playHapticFeedback() {
        binding.getRoot().performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }

    fun showRemoveState(shouldAnimate: Boolean = true) {
        updateIcon(shouldAnimate, animatedIcon = spec.removeAnim, staticIcon = spec.removeIcon)
        addButtonText.text = binding.getRoot().getContext().getString(spec.removeTextLabel)
        binding.getRoot().setContentDescription(binding.getRoot().getContext().getString(spec.removeContentDesc))
    }

    fun resetAddState() {
        updateIcon(shouldAnimate = false, animatedIcon = spec.addAnim, staticIcon = spec.addIcon)
        addButtonText.text = binding.getRoot().getContext().getString(spec.addTextLabel)
        binding.getRoot().setContentDescription(binding.getRoot().getContext().getString(spec.addContentDesc))
    }

    fun showAddState(shouldAnimate: Boolean = true) {
        updateIcon(shouldAnimate, animatedIcon = spec.addAnim, staticIcon = spec.addIcon)
        addButtonText.text = binding.getRoot().getContext().getString(spec.addTextLabel)
        binding.getRoot().setContentDescription(binding.getRoot().getContext().getString(spec.addContentDesc))
    }

    init {
        addButtonIcon = binding.iconImage
        addButtonText = binding.titleText
    }
}
