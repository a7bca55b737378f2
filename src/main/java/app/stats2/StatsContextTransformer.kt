/*
 * Maps one non-null StatsContext to another non-null StatsContext.
 */
package app.stats2

import com.quarator.sounds.statscore.model.StatsContext

interface StatsContextTransformer {
    fun transform(statsContext: StatsContext): StatsContext
}
