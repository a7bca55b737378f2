/*
 * Rewrites a stats context so that its search context reflects the current query, calling both
 * supplier functions each time transform runs.
 */
package app.datepicker

import app.stats2.StatsContextTransformer
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.StatsContext

class SearchContextEnricher(
        private val currentSearchQuery: () -> String?,
        private val attemptedSearchKeyQuery: () -> String
) : StatsContextTransformer {

    override fun transform(statsContext: StatsContext): StatsContext {
        // A null current query sets searchContext to null and drops any existing one. The
        // attempted-key supplier is called only when a query is present.
        val newSearchContext = currentSearchQuery()?.let { query ->
            if (statsContext.searchContext != null) {
                // Copying keeps the existing context's other fields and replaces only query and
                // attemptedSearchKey.
                statsContext.searchContext?.copy(
                        query = query,
                        attemptedSearchKey = attemptedSearchKeyQuery()
                )
            } else {
                // With no existing context, a new one is built from just these two fields.
                SearchContext(
                        query = query,
                        attemptedSearchKey = attemptedSearchKeyQuery()
                )
            }
        }
        return statsContext.copy(searchContext = newSearchContext)
    }
}
