/*
 * Adds a details accessibility delegate factory to titled, click-tracked containers.
 */
package app.container4

import playable.labels.AccessibilityDelegateFactory

interface DetailedContainer : TitledContainer, StatsClickTracker {
    val details: AccessibilityDelegateFactory
}
