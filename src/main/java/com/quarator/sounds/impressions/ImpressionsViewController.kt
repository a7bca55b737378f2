package com.quarator.sounds.impressions

import com.quarator.sounds.displayitem.DisplayItemViewModel
import com.quarator.sounds.playback.metadata.ContainerMetadata
import com.quarator.sounds.stats.Click
import com.quarator.sounds.ui.viewmodel.ContainerViewModel
import com.quarator.sounds.ui.viewmodel.PlayableViewModel
import com.quarator.sounds.ui.viewmodel.ScheduleItemViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ImpressionsViewController(
    coroutineScope: CoroutineScope,
    private val viewModel: ImpressionsViewModel,
    view: ImpressionsView,
    impressionsAdapter: ImpressionsAdapter
) {
    init {
        if (viewModel.isEnabled().invoke()) {
            coroutineScope.launch {
                viewModel.trackImpressions(
                    view.recyclerView,
                    impressionsAdapter,
                    callback = { impressedDisplayable ->

                        if (impressedDisplayable is PlayableViewModel) {
                            viewModel.record(
                                Click.IMPRESSION,
                                impressedDisplayable.buildStatsContext()
                                    .copy(isImpressingItem = true)
                            )
                        } else if (impressedDisplayable is ContainerViewModel) {
                            viewModel.record(
                                Click.CONTAINER_IMPRESSION,
                                impressedDisplayable.statsContext
                                    .copy(isImpressingItem = true)
                            )
                        } else if (impressedDisplayable is ScheduleItemViewModel) {
                            viewModel.record(
                                Click.IMPRESSION,
                                impressedDisplayable.statsContext
                                    .copy(isImpressingItem = true)
                            )
                        } else if (impressedDisplayable is DisplayItemViewModel) {
                            viewModel.record(
                                if (impressedDisplayable.metadata?.item is ContainerMetadata) {
                                    Click.CONTAINER_IMPRESSION
                                } else {
                                    Click.IMPRESSION
                                },
                                impressedDisplayable.createStatsContext()
                                    .copy(isImpressingItem = true)
                            )
                        }
                    })
            }
        }
    }

    fun stop() {
        viewModel.stop()
    }
}
