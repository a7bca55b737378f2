/*
 * Wires a container's RecyclerView to impression stats when constructed. If impressions are
 * enabled, init launches a coroutine in the given scope that asks the view model to track the
 * list. Each detected view model becomes an impression or container-impression event whose stats
 * context is marked as an impression. stopImpressions stops the view model's tracker.
 */
package app.impressions

import app.container4.ContainerItemViewModel
import app.container4.PlaybackViewModel
import app.container4.ScheduleItemViewModel
import app.displayitem.DisplayItemViewModel
import app.stats2.StatsContextTransformer
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.StatsContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ImpressionsBinder(
    coroutineScope: CoroutineScope,
    private val viewModel: ImpressionsViewModel,
    view: ImpressionContainer,
    impressionsAdapter: ImpressionDisplayableProvider,
    statsContextDecorator: DecoratingStatsContextDecorator = DecoratingStatsContextDecorator(object : StatsContextTransformer {
        /**
         * The default wraps an identity transformer, so the only change to the context is
         * isImpression being set to true.
         */
        override fun transform(statsContext: StatsContext): StatsContext = statsContext
    })
) {
    fun stopImpressions() {
        viewModel.stopTracking()
    }

    init {
        if (viewModel.impressionsEnabled()) {
            coroutineScope.launch {
                viewModel.trackImpressions(view.getRecyclerView(), impressionsAdapter)
                {
                    // View models of any other type send nothing.
                    when(it) {
                        is PlaybackViewModel -> viewModel.sendStats(Click.IMPRESSION, statsContextDecorator.transform(it.buildStatsContext()))
                        is ContainerItemViewModel -> {
                            // The container title is patched into the container context; if the
                            // built context has none, the event's containerContext is null.
                            val containerContext = it.buildStatsContext().containerContext?.copy(currentContainerTitle = it.containerMetadata.primaryTitle)
                            viewModel.sendStats(Click.CONTAINER_IMPRESSION, statsContextDecorator.transform(it.buildStatsContext()).copy(containerContext = containerContext))
                        }
                        is ScheduleItemViewModel -> viewModel.sendStats(Click.IMPRESSION, statsContextDecorator.transform(it.statsContext))
                        is DisplayItemViewModel -> {
                            // A null displayItem or any item that is not ContainerMetadata counts
                            // as a plain IMPRESSION.
                            val stats = if (it.displayItem?.item is ContainerMetadata) {
                                Click.CONTAINER_IMPRESSION
                            } else {
                                Click.IMPRESSION
                            }
                            viewModel.sendStats(stats, statsContextDecorator.transform(it.statsContext))
                        }
                    }
                }
            }
        }
    }
}
