/*
 * Loads home sections from the data fetcher, puts a newly built header ahead of the fetched
 * sections, and stores the outcome, success or failure, for later calls.
 */
package app.home

import app.cards.Section
import app.fetch.DataFetcher

class HomeSectionsLoader(
    private val cardComponentService: DataFetcher,
    private val headerComponentProvider: HeaderComponentProvider
) : SectionRepository {
    /**
     * Null until the first load, and it can hold a failure.
     */
    private var cachedSections: Result<List<Section>>? = null
    /**
     * When useCache is true, a stored result, even a failure, is returned without fetching;
     * otherwise the call fetches again and overwrites the cache.
     */
    override suspend fun loadSections(useCache: Boolean) =
        cachedSections.takeIf { it != null && useCache }
            ?: cardComponentService.fetch().fold(
                onSuccess = {
                    (listOf(headerComponentProvider.createHeader()) + it.sections).let {
                        Result.success(
                            it
                        )
                    }
                },
                onFailure = { Result.failure(it) }
            ).also { cachedSections = it }
}
