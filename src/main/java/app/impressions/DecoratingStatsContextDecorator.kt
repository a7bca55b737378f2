package app.impressions

import app.stats2.StatsContextTransformer
import com.quarator.sounds.statscore.model.StatsContext

// Marks the stats context as coming from an impression before passing it to the wrapped decorator.
class DecoratingStatsContextDecorator(private val statsContextDecorator: StatsContextTransformer) : StatsContextTransformer {
    override fun transform(statsContext: StatsContext): StatsContext {
        // The flag is set before delegating, so the wrapped transformer receives isImpression as
        // true.
        return statsContextDecorator.transform(statsContext.copy(isImpression = true))
    }
}
