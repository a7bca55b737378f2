package app.container4

import androidx.lifecycle.ViewModel
import app.bootstrap.AppBootstrapper
import app.bootstrap.AppDependencies
import result.LegacyResult

class StartupViewModel(private val bootstrapper: AppBootstrapper) : ViewModel() {
    /** Marks whether the bootstrap process has completed at least once. */
    private var checked = false
    /** Marks whether the coordinator is currently loading. */
    private var loading = false
    /** The listener to notify about loading status changes. */
    private var currentListener: StartupListener? = null

    /** Starts the bootstrapping process. */
    fun startBootstrap() {
        // Without a listener nothing starts and loading stays unchanged.
        val listener = currentListener ?: return
        listener.onLoading()
        loading = true
        // The listener is captured here, so a later setListener does not redirect this run's
        // result.
        bootstrapper.addCallback { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> handleSuccess(result.payload, listener)
                is LegacyResult.LegacyFailure -> handleFailure(listener)
            }
        }
    }

    /** Sets the listener to notify about loading status changes. Pass null to remove. */
    fun setListener(listener: StartupListener?) {
        currentListener = listener
    }

    /** Whether the coordinator is currently loading. */
    fun isLoading() = loading

    /** Whether the coordinator has completed its setup steps at least once. */
    fun isChecked() = checked

    /**
     * Failure leaves checked as it was, so a past success still counts.
     */
    private fun handleFailure(listener: StartupListener) {
        loading = false
        listener.onError()
    }

    private fun handleSuccess(soundsContext: AppDependencies, listener: StartupListener) {
        loading = false
        checked = true

        // A kill switch that is on routes to onKilled, otherwise onNotKilled; both mark the
        // bootstrap as checked.
        if (soundsContext.bootstrapRemoteConfig.status.on) {
            listener.onKilled(soundsContext)
        } else {
            listener.onNotKilled(soundsContext)
        }
    }

    interface StartupListener {
        fun onError()
        fun onKilled(soundsContext: AppDependencies)
        fun onNotKilled(soundsContext: AppDependencies)
        fun onLoading()
    }
}
