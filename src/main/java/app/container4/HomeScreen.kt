/*
 * Combines a title, click tracking and play-queue launching with an optional view-all link and an
 * accessibility delegate factory.
 */
package app.container4

import app.navigation2.ModuleViewAllLink
import playable.labels.AccessibilityDelegateFactory

interface HomeScreen : TitledContainer, StatsClickTracker, PlayQueueLauncher {

    val viewAllLink: ModuleViewAllLink?

    fun getAccessibilityDelegateFactory(): AccessibilityDelegateFactory
}
