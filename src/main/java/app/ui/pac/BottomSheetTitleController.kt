/*
 * Drives a collapsible media-player sheet. On construction it sets the peek height and registers a
 * callback with the sheet behaviour. Each reported slide offset then moves and cross-fades the
 * control strip (binding.root) against the player container. When the sheet settles collapsed or
 * expanded, accessibility is toggled through the supplied callback and the matching listener is
 * told whether a drag came first. collapse and expand set the target state, and before the
 * behaviour is laid out they also apply the end offset directly.
 */
package app.ui.pac

import android.view.View
import android.view.ViewGroup
import app.common2.Logger2
import app.ui.binding.MediaPlayerBinding
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.accessibility.ClickAccessibilityDelegate
import com.quarator.sounds.ui.view.widget.CustomBottomSheetBehaviour
import com.google.android.material.bottomsheet.BottomSheetBehavior

private const val SLIDE_OFFSET_THRESHOLD = 0.5f
private const val ALPHA_SCALE_FACTOR = 2f

class BottomSheetTitleController(
    private val bottomSheetBehaviour: CustomBottomSheetBehaviour<View>,
    private val tabSlideCallback: (Float) -> Unit,
    private val binding: MediaPlayerBinding,
    private val setAccessibilityEnabled: (Boolean) -> Unit,
    private val bottomSheetContainer: ViewGroup,
    private val playerFragmentContainer: ViewGroup,
) {
    /**
     * The divider is the tap target. applySlideOffset makes it unclickable and unfocusable only
     * while the sheet is fully open.
     */
    private val hitArea: View = binding.divider

    // Calculate the total peek height (handle + gap)
    private val handleHeight = binding.root.resources.getDimensionPixelSize(R.dimen.media_player_handle_height)
    private val gapHeight = binding.root.resources.getDimensionPixelSize(R.dimen.media_player_bottom_peek_gap)
    /**
     * Reapplied on every state change, not only here.
     */
    private val totalPeekHeight = handleHeight + gapHeight

    /**
     * Receives true when STATE_DRAGGING was seen since the sheet last settled collapsed or
     * expanded, and false for a settle with no drag.
     */
    var collapsedListener: ((experienced: Boolean) -> Unit)? = null
    var expandedListener: ((experienced: Boolean) -> Unit)? = null

    init {
        // Set the peek height to handle + gap
        bottomSheetBehaviour.setPeekHeight(totalPeekHeight)

        bottomSheetBehaviour.addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                // Set while dragging, passed to the listener once the sheet settles
                private var wasDragging = false

                override fun onSlide(
                    bottomSheet: View,
                    slideOffset: Float,
                ) {
                    applySlideOffset(slideOffset)
                }

                override fun onStateChanged(
                    bottomSheet: View,
                    newState: Int,
                ) {
                    bottomSheetBehaviour.setPeekHeight(totalPeekHeight)
                    Logger2.log("8708", "Bottom sheet onStateChanged")
                    bottomSheetBehaviour.logState()

                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            setAccessibilityEnabled(true)
                            collapsedListener?.invoke(wasDragging)
                            wasDragging = false
                        }
                        // The flag survives SETTLING, HIDDEN and other states, and is cleared only
                        // once the sheet reaches COLLAPSED or EXPANDED.
                        BottomSheetBehavior.STATE_DRAGGING -> wasDragging = true
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            setAccessibilityEnabled(false)
                            expandedListener?.invoke(wasDragging)
                            wasDragging = false
                        }
                    }
                }
            },
        )

        // Raises the control strip above sibling views with a lower z.
        binding.root.z = 1f
    }

    /**
     * Fade in player content as it slides up (between 50-100% slide offset).
     */
    private fun computeFadeAlpha(slideOffset: Float): Float {
        // Only offsets above 0.5 produce alpha, doubled so the range reaches 1. For example, 0.75
        // gives 0.25 × 2 = 0.5, while 0.4 gives a negative value that becomes 0.
        return slideOffset.minus(SLIDE_OFFSET_THRESHOLD)
            .takeIf { it > 0f }
            ?.times(ALPHA_SCALE_FACTOR)
            ?: 0f
    }

    /**
     * Apply slide offset to control sheet position and appearance.
     */
    private fun applySlideOffset(slideOffset: Float) {
        // Exact equality: at 0.99 the hit area stays clickable.
        val isSheetOpen = slideOffset == 1f
        hitArea.isClickable = !isSheetOpen
        hitArea.isFocusable = !isSheetOpen
        tabSlideCallback(slideOffset)

        // Slide in the control sheet by setting the Y offset
        binding.root.y = bottomSheetContainer.y

        // Fade out the control sheet
        binding.root.alpha = 1 - slideOffset

        // Fade in the player as it slides up
        playerFragmentContainer.alpha = computeFadeAlpha(slideOffset)

        // Until fully open, the container and its descendants are hidden from accessibility
        // services.
        bottomSheetContainer.importantForAccessibility =
            if (!isSheetOpen) {
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            } else {
                View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            }
    }

    /**
     * Collapse the bottom sheet to peek state (handle + gap visible).
     */
    fun collapse() {
        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED)
        // Without layout, the behaviour may not report a slide, so the end offset is applied here
        // to keep the views consistent with the requested state.
        if (!bottomSheetBehaviour.isLaidOut) {
            applySlideOffset(0F)
        }
        updateLayout()
    }

    /**
     * Expand the bottom sheet.
     */
    fun expand() {
        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED)
        if (!bottomSheetBehaviour.isLaidOut) {
            applySlideOffset(1F)
        }
        updateLayout()
    }

    fun hide() {
        binding.root.visibility = View.GONE
        bottomSheetContainer.visibility = View.GONE
    }

    fun show() {
        binding.root.visibility = View.VISIBLE
        bottomSheetContainer.visibility = View.VISIBLE
    }

    /**
     * Only logs the behaviour's state.
     */
    fun updateLayout() {
        bottomSheetBehaviour.logState()
    }

    fun setOnTapListener(listener: () -> Unit) {
        // Tapping and the accessibility click action invoke the same listener. Calling this again
        // replaces both.
        hitArea.setOnClickListener { listener.invoke() }
        binding.root.accessibilityDelegate =
            ClickAccessibilityDelegate(
                onClick = { listener() },
                actionLabel = binding.root.context.getString(
                    R.string.media_player_delegate_open_bottom_sheet,
                ),
            )
    }
}
