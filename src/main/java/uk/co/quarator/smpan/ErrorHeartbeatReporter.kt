/*
 * Turns player error states and playback-rate errors into errored heartbeats that are reported
 * through the view model. Both listeners are registered in the constructor, so reporting starts as
 * soon as the object exists, and both sources share one reporting method.
 */
package uk.co.quarator.smpan

import decoder.info.ProgressRateListener
import decoder.info.ProgressRatePeriodicMonitor
import media.error.MediaError
import media.error.PlaybackRateError

class ErrorHeartbeatReporter(
    smp: PlayerStateObservable,
    private val commonAvReporting: ModuleViewModel,
    private val heartbeatBuilder: HeartbeatBuilder,
    progressRatePeriodicMonitor: ProgressRatePeriodicMonitor
    ) {

    init {
        smp.addErrorStateListener(object : ErrorStateListener {

            override fun onError(errorMessage: MediaError) {
                reportError(errorMessage)
            }

            // Recovery is ignored, so only errors produce reports.
            override fun onRecovered() {
            }
        })
        progressRatePeriodicMonitor.addErrorListener( object: ProgressRateListener {

            override fun onProgressRateError(progressRateError: PlaybackRateError) {
                reportError(progressRateError)
            }
        })
    }

    private fun reportError(error: MediaError) {
        // Each error gets its own freshly built errored heartbeat.
        commonAvReporting.report(heartbeatBuilder.makeErroredHeartbeat(), error)
    }

}
