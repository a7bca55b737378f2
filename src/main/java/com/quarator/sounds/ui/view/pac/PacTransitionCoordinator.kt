/*
 * Drives the pac view and player container from the bottom sheet's slide and state callbacks. The
 * init block sets the peek height and registers a callback: each slide offset goes through
 * applySlideOffset, which moves and fades the pac view and fades in the player container. Each
 * state change resets the peek height and calls update() on the behaviour. Reaching expanded or
 * collapsed toggles accessibility and invokes the matching listener. collapsePlayer and
 * expandPlayer request a state, and when the behaviour reports no sheet view they apply the end
 * offset themselves, so the views still reach their final look.
 */
package com.quarator.sounds.ui.view.pac

import android.view.View
import android.view.ViewGroup

import com.quarator.sounds.R
import com.quarator.sounds.ui.view.accessibility.ClickAccessibilityDelegate
import com.quarator.sounds.ui.view.widget.CustomBottomSheetBehaviour
import com.quarator.sounds.util.Logger
import com.google.android.material.bottomsheet.BottomSheetBehavior

class PacTransitionCoordinator(
        private val bottomSheetBehaviour: CustomBottomSheetBehaviour<View>,
        private val tabSlideCallback: (Float) -> Unit,
        private val pacView: View,
        private val setAccessibilityEnabled: (Boolean) -> Unit,
        private val bottomSheetContainer: ViewGroup,
        private val playerFragmentContainer: ViewGroup) {

    /**
     * Optional hooks run after the sheet settles in the expanded or collapsed state; a null value
     * means nothing is invoked.
     */
    var expandListener: (() -> Unit)? = null
    var collapseListener: (() -> Unit)? = null

    private val expandPlayerHitArea: View = pacView.findViewById(R.id.pac_hit_area)
    private val pacHeight = pacView.resources.getDimensionPixelSize(R.dimen.pac_height)
    private val tabNavigationHeight = pacView.resources.getDimensionPixelSize(R.dimen.tab_navigation_height)
    /**
     * The peek height spans both the pac height and the tab navigation height.
     */
    private val peekHeight = pacHeight + tabNavigationHeight

    init {
        bottomSheetBehaviour.setPeekHeight(peekHeight)
        bottomSheetBehaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                applySlideOffset(slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The peek height is set again on every state change, not only once in init.
                bottomSheetBehaviour.setPeekHeight(peekHeight)
                Logger.instance.log("8708", "Bottom sheet onStateChanged")
                bottomSheetBehaviour.update()

                // Only the expanded and collapsed states are handled; any other state leaves
                // accessibility and the listeners untouched.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        setAccessibilityEnabled(false)
                        expandListener?.invoke()
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        setAccessibilityEnabled(true)
                        collapseListener?.invoke()
                    }
                }
            }
        })
        // A z of 1 draws the pac view above sibling views whose z is lower.
        pacView.z = 1f
    }

    private fun applySlideOffset(slideOffset: Float) {
        // Only an offset of exactly 1 counts as fully expanded, so the hit area stays clickable
        // and focusable throughout a drag.
        val fullyExpanded = slideOffset == 1f
        expandPlayerHitArea.isClickable = !fullyExpanded
        expandPlayerHitArea.isFocusable = !fullyExpanded
        tabSlideCallback(slideOffset)
        // The pac view follows the sheet container's y, so it moves with the sheet as it slides.
        pacView.y = bottomSheetContainer.y
        // The pac view fades out as the sheet opens: offset 0.25 gives alpha 0.75, and offset 1
        // gives alpha 0.
        pacView.alpha = 1 - slideOffset
        playerFragmentContainer.alpha = calculateMediaAlpha(slideOffset)
        // Until the sheet is fully expanded, the container and all its descendants are hidden from
        // accessibility services.
        bottomSheetContainer.importantForAccessibility = if (!fullyExpanded) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
    }

    fun collapsePlayer() {
        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED)
        // If the behaviour has no sheet view, the end offset is applied directly.
        if (!bottomSheetBehaviour.hasSheetView()) {
            applySlideOffset(0f)
        }
        updateBottomSheet()
    }

    fun expandPlayer() {
        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED)
        if (!bottomSheetBehaviour.hasSheetView()) {
            applySlideOffset(1f)
        }
        updateBottomSheet()
    }

    fun hide() {
        pacView.visibility = View.GONE
        bottomSheetContainer.visibility = View.GONE
    }

    fun updateBottomSheet() {
        bottomSheetBehaviour.update()
    }

    /**
     * One listener serves both a tap on the hit area and the accessibility click action on the pac
     * view, which is announced with the expand-player prompt string.
     */
    fun setPacClickListener(listener: () -> Unit) {
        expandPlayerHitArea.setOnClickListener(PacTransitionClickListener(listener))
        pacView.accessibilityDelegate = ClickAccessibilityDelegate({
            listener()
        }, pacView.context.getString(R.string.pac_accessibility_expand_player_action_prompt))
    }

    fun show() {
        pacView.visibility = View.VISIBLE
        bottomSheetContainer.visibility = View.VISIBLE
    }

    // Slide calculations
    private fun calculateMediaAlpha(slideOffset: Float): Float {
        // From halfway, increase the alpha at a linear rate
        val alphaThreshold = 0.5f

        val alphaValue = (slideOffset - alphaThreshold)

        return if (alphaValue > 0) {
            alphaValue * 2
        } else {
            0f
        }
    }

}
