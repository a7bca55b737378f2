/*
 * Derives one DownloadInterruptionState from the set of unsatisfied download conditions and pushes
 * it to a single listener when conditions change. The conditions callback carries no data, so it
 * re-queries getInterruptionState and the listener gets the current state. setStateChangeListener
 * stores the listener and registers the callback, and a later call replaces the stored listener.
 */
package download

import app.download4.DownloadConditionType
import app.download4.DownloadConditions
import app.download4.DownloadInterruption
import app.download7.DownloadInterruptionState
import app.download7.DownloadInterruptionStatusDataSource

class InterruptionStateMonitor(private val conditionsService: DownloadConditions): DownloadInterruptionStatusDataSource {

    private var stateListener: ((DownloadInterruptionState) -> Unit)? = null
    /**
     * Held in one val so addListener and removeListener receive the same reference.
     */
    private val conditionsChangedCallback: (Unit) -> Unit = {
        stateListener?.invoke(getInterruptionState())
    }

    /**
     * Network takes precedence: if both NETWORK_AVAILABLE and WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE
     * are unsatisfied, the result is WAITING_FOR_NETWORK. An empty collection gives NONE, and
     * FAILED is never produced here.
     */
    private fun Collection<DownloadConditionType>.toInterruption(): DownloadInterruption {
        return when {
            contains(DownloadConditionType.NETWORK_AVAILABLE) -> DownloadInterruption.WAITING_FOR_NETWORK
            contains(DownloadConditionType.WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE) -> DownloadInterruption.WAITING_FOR_WIFI
            else -> DownloadInterruption.NONE
        }
    }

    private fun DownloadInterruption.toInterruptionState(): DownloadInterruptionState {
        return when(this) {
            DownloadInterruption.WAITING_FOR_NETWORK -> DownloadInterruptionState.Paused
            DownloadInterruption.WAITING_FOR_WIFI -> DownloadInterruptionState.Stopped
            DownloadInterruption.FAILED -> DownloadInterruptionState.Unrestricted
            DownloadInterruption.NONE -> DownloadInterruptionState.Interrupted
        }
    }

    override fun startMonitoring() {
        conditionsService.removeListener(conditionsChangedCallback)
    }

    /**
     * Reads the unsatisfied conditions fresh on each call, so the value reflects the conditions at
     * query time.
     */
    override fun getInterruptionState(): DownloadInterruptionState = conditionsService.getUnsatisfiedTypes().toInterruption().toInterruptionState()

    override fun setStateChangeListener(interruptionStateChanged: (DownloadInterruptionState) -> Unit) {
        this.stateListener = interruptionStateChanged
        conditionsService.addListener(conditionsChangedCallback)
    }

}
