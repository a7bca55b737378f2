/*
 * Measures the node's visible share on every global layout pass and runs one coroutine timer while
 * that share stays at or above threshold. update replaces the parameters and, only when key
 * changes, clears the impressed flag and the timer. When the timer fires, it calls whichever
 * onImpression was set last.
 */
package com.quarator.sounds.uitoolkit.compose.impressions

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import kotlin.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Calls onImpression once the node has kept at least [threshold] of its area visible for
 * [timeout]. Dropping below the threshold before then restarts the wait; a new key allows one more
 * impression.
 */
internal class OnImpressionNode(
  private var threshold: Float,
  private var timeout: Duration,
  private var key: Any?,
  private var onImpression: () -> Unit
) : Modifier.Node(), GlobalPositionAwareModifierNode {

  private var impressed = false
  private var pendingImpression: Job? = null

  fun update(threshold: Float, timeout: Duration, key: Any?, onImpression: () -> Unit) {
    if (key != this.key) {
      impressed = false
      cancelPendingImpression()
    }
    this.threshold = threshold
    this.timeout = timeout
    this.key = key
    this.onImpression = onImpression
  }

  override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
    if (impressed) return
    val area = coordinates.size.width.toFloat() * coordinates.size.height
    val visible = if (coordinates.isAttached) coordinates.boundsInWindow() else Rect.Zero
    // Zero area gives a fraction of 0, which still meets a threshold of 0. Example: a 100×200 node
    // with 100×50 inside the window gives 5000/20000 = 0.25, which is below a threshold of 0.5, so
    // any running timer is cancelled.
    val visibleFraction = if (area > 0f) visible.width * visible.height / area else 0f
    if (visibleFraction >= threshold) {
      // Later layout passes while the node is still visible leave the running timer alone, so the
      // wait is not restarted.
      if (pendingImpression == null) {
        pendingImpression = coroutineScope.launch {
          delay(timeout)
          impressed = true
          onImpression()
        }
      }
    } else {
      cancelPendingImpression()
    }
  }

  override fun onDetach() {
    cancelPendingImpression()
  }

  private fun cancelPendingImpression() {
    pendingImpression?.cancel()
    pendingImpression = null
  }
}
