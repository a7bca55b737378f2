/*
 * Declares loading home sections as a Result, using a cache by default.
 */
package app.home

import app.cards.Section

interface SectionRepository {
    suspend fun loadSections(useCache: Boolean = true): Result<List<Section>>
}
