/*
 * Maps the three state views to sections of a generated binding.
 */
package app.ui.state

import android.view.View
import app.ui.binding.ViewStateBinding

class DefaultViewState(binding: ViewStateBinding, contentView: View) : ViewStateController(contentView) {

    override val retryView: View = binding.firstSection
    override val loadingView: View = binding.secondSection
    override val noContentView: View = binding.firstLabel

    /**
     * Runs after the three fields above are assigned, because initialize reads them.
     */
    init {
        initialize()
    }
}
