/*
 * Declares how to build a view's accessibility delegate for skipping a module; the result may be
 * null.
 */
package playable.labels

import android.content.res.Resources
import android.view.View

interface AccessibilityDelegateFactory {
    fun createAccessibilityDelegate(
        onSkipModuleForAccessibility: (View) -> Unit,
        resources: Resources,
        lastModule: Boolean
    ): View.AccessibilityDelegate?
}
