/*
 * Implements FooterAdapterProvider by returning a new GridSnapHelper on each createItemAnimator
 * call.
 */
package app.cells

import androidx.recyclerview.widget.SnapHelper
import app.sounds.snap.GridSnapHelper

class AnimatorProvider : FooterAdapterProvider {
    override fun createItemAnimator(): SnapHelper {
        return GridSnapHelper()
    }
}
