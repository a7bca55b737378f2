/*
 * Implements FooterAdapterProvider with a new LinearSnapHelper on each createItemAnimator call;
 * ComposeTheme keeps one instance as its footer provider.
 */
package app.cells

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.SnapHelper

class AnimatorProviderB : FooterAdapterProvider {
    override fun createItemAnimator(): SnapHelper {
         return LinearSnapHelper()
    }
}
