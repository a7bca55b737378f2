/*
 * Compose modifier element that builds an OnImpressionNode from a threshold, timeout, key and
 * callback.
 */
package com.quarator.sounds.uitoolkit.compose.impressions

import androidx.compose.ui.node.ModifierNodeElement
import kotlin.time.Duration

private data class OnImpressionElement(
  private val threshold: Float,
  private val timeout: Duration,
  private val key: Any?,
  private val onImpression: () -> Unit
) : ModifierNodeElement<OnImpressionNode>() {

  override fun create(): OnImpressionNode {
    return OnImpressionNode(threshold, timeout, key, onImpression)
  }

  /**
   * Compose calls this when a new element that is not equal to the old one replaces it. Data-class
   * equality compares all four fields, and the existing node is reused.
   */
  override fun update(node: OnImpressionNode) {
    node.update(threshold, timeout, key, onImpression)
  }
}
