/*
 * Tracks an app bootstrap run and reports its outcome to a listener: success sends onReady or
 * onKilled depending on the bootstrap config's status flag, and failure sends onError. The two
 * flags let callers see whether a run is in progress or has completed.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.bootstrap.AppBootstrapper
import app.bootstrap.AppDependencies
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess

class BootstrapViewModel(private val bootstrapper: AppBootstrapper) : ViewModel() {

    private var listener: BootstrapListener? = null
    private var isBootstrapped = false
    private var isBootstrapping = false

    fun beginBootstrap() {
        // Nothing starts when no listener is set; the listener present now is the one that gets
        // the result, even if setListener changes it later.
        listener?.also { notifiableListener ->
            notifiableListener.onStarted()
            isBootstrapping = true
            bootstrapper.addCallback { result ->
                when (result) {
                    is LegacySuccess -> notifyResult(result.payload, notifiableListener)
                    is LegacyFailure -> notifyError(notifiableListener)
                }
            }
        }
    }

    fun setListener(listener: BootstrapListener?) {
        this.listener = listener
    }

    fun isBootstrapping(): Boolean {
        return isBootstrapping
    }

    fun isBootstrapped(): Boolean {
        return isBootstrapped
    }

    private fun notifyResult(context: AppDependencies, listener: BootstrapListener) {
        isBootstrapping = false
        isBootstrapped = true
        // A successful bootstrap counts as bootstrapped even when the status is off and onKilled
        // is sent.
        if (context.bootstrapRemoteConfig.status.on) {
            listener.onReady(context)
        }
        else {
            listener.onKilled(context)
        }
    }

    private fun notifyError(listener: BootstrapListener) {
        // On failure isBootstrapped stays false.
        isBootstrapping = false
        listener.onError()
    }

    interface BootstrapListener {
        fun onStarted()
        fun onReady(soundsContext: AppDependencies)
        fun onError()
        fun onKilled(soundsContext: AppDependencies)
    }
}
