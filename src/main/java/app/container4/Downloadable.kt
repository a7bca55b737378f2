/*
 * Combines a titled container and click tracking with an accessibility delegate source.
 */
package app.container4

import playable.labels.AccessibilityDelegateFactory

interface Downloadable : TitledContainer, StatsClickTracker {
    val details: AccessibilityDelegateFactory
}
