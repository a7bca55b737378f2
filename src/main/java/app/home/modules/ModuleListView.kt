package app.home.modules

import app.container4.ContainerViewModel
import app.message.core.MessageHandler

/**
 * A screen's list of modules: its lifecycle, the modules it shows and the listeners its presenter
 * sets.
 */
interface ModuleListView {
    /**
     * What a pull to refresh runs; null while no displayed listener is set.
     */
    val refreshAction: (() -> Unit)?

    val scrollEndListener: () -> Unit

    fun onStart()

    fun onStop()

    fun onPause()

    fun onResume()

    fun onDestroy()

    fun setOnDisplayedListener(displayedListener: (() -> Unit)?)

    fun setOnRecycledListener(value: (() -> Unit)?)

    fun setModules(moduleViewModels: List<ContainerViewModel>, messageHandler: MessageHandler)

    fun scrollToPosition(index: Int)

    fun clearModules()
}
