package app.ui.state

import android.view.View
import app.ui.binding.SectionBinding2

class DefaultViewState(binding: SectionBinding2, contentView: View) : ViewStateController(contentView) {

    override val retryView: View = binding.layoutRetryModule
    override val loadingView: View = binding.layoutRetryModuleSpinner
    override val noContentView: View = binding.moduleNoContentText

    /**
     * Runs after the three views above are assigned, since initialize() reads them.
     */
    init {
        initialize()
    }
}
