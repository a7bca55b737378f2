/*
 * Builds the skip-module accessibility delegate by loading the skip-to-next-page text and passing
 * it on with the callback and the last-module flag. Unlike the interface it implements, it never
 * returns null.
 */
package playable.labels

import android.content.res.Resources
import android.view.View
import app.accessibility.SkipModuleAccessibilityDelegate
import com.quarator.sounds.R

class SkipAccessibilityDelegateFactory : AccessibilityDelegateFactory {
    override fun createAccessibilityDelegate(
        onSkipModuleForAccessibility: (View) -> Unit,
        resources: Resources,
        lastModule: Boolean
    ): View.AccessibilityDelegate {
        // The string is looked up again on every call.
        val skipMessage = resources.getString(R.string.skip_to_next_page_text)
        return SkipModuleAccessibilityDelegate(onSkipModuleForAccessibility, skipMessage, lastModule)
    }
}
