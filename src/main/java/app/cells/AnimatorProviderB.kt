package app.cells

import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.r

class AnimatorProviderB : FooterAdapterProvider {
    /**
     * Each call returns a new instance, so ComposeTheme needs only one provider.
     */
    override fun createItemAnimator(): SnapHelper {
         return r()
    }
}
