/*
 * Starts impression tracking on a recycler view when the view model reports it enabled, and turns
 * each detected impression into a stats event marked as an impression. Construction launches the
 * tracking coroutine in the given scope, and stop asks the view model to end tracking.
 * Displayables of any type other than the four checked send nothing.
 */
package com.quarator.sounds.impressions

import app.container4.ContainerItemViewModel
import app.container4.PlaybackViewModel
import app.container4.ScheduleItemViewModel
import app.displayitem.DisplayItemViewModel
import app.impressions.ImpressionContainer
import app.impressions.ImpressionDisplayableProvider
import app.impressions.ImpressionsViewModel
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.statscore.Click
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ImpressionsViewController(
    coroutineScope: CoroutineScope,
    private val viewModel: ImpressionsViewModel,
    view: ImpressionContainer,
    impressionsAdapter: ImpressionDisplayableProvider
) {
    init {
        // When this is disabled nothing is launched, yet stop still calls stopTracking on the view
        // model.
        if (viewModel.impressionsEnabled.invoke()) {
            coroutineScope.launch {
                viewModel.trackImpressions(
                    view.getRecyclerView(),
                    impressionsAdapter,
                    onDisplayableImpressionDetected = { impressedDisplayable ->

                        if (impressedDisplayable is PlaybackViewModel) {
                            // Playback and container items build their stats context on demand,
                            // while schedule and display items expose a ready-made statsContext.
                            // Every branch copies that context with isImpression set to true.
                            viewModel.sendStats(
                                Click.IMPRESSION,
                                impressedDisplayable.buildStatsContext()
                                    .copy(isImpression = true)
                            )
                        } else if (impressedDisplayable is ContainerItemViewModel) {
                            viewModel.sendStats(
                                Click.CONTAINER_IMPRESSION,
                                impressedDisplayable.buildStatsContext()
                                    .copy(isImpression = true)
                            )
                        } else if (impressedDisplayable is ScheduleItemViewModel) {
                            viewModel.sendStats(
                                Click.IMPRESSION,
                                impressedDisplayable.statsContext
                                    .copy(isImpression = true)
                            )
                        } else if (impressedDisplayable is DisplayItemViewModel) {
                            viewModel.sendStats(
                                if (impressedDisplayable.displayItem?.item is ContainerMetadata) {
                                    Click.CONTAINER_IMPRESSION
                                } else {
                                    Click.IMPRESSION
                                },
                                impressedDisplayable.statsContext
                                    .copy(isImpression = true)
                            )
                        }
                    })
            }
        }
    }

    fun stop() {
        viewModel.stopTracking()
    }
}
