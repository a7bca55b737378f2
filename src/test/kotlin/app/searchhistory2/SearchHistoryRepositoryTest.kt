/*
 * Checks a search-history repository over an in-memory Room database: a new term reports INSERT,
 * the same text saved again reports UPDATE, and clearing leaves the history empty.
 */
package app.searchhistory2

import androidx.room.Room
import com.quarator.sounds.searchhistory.data.persistence.SearchDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import search.terms.SearchTerm
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class SearchHistoryRepositoryTest {
    @Test
    fun insertReportsInsertThenUpdateAndClearEmptiesHistory() = runBlocking {
        // allowMainThreadQueries lets runBlocking's thread run Room queries directly.
        val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SearchDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        val repository = SearchHistoryRepositoryImpl(database)

        assertEquals(SearchTermSaveResult.INSERT, repository.insertSearchTerm(SearchTerm("jazz", Instant.ofEpochMilli(1000))))
        assertEquals(SearchTermSaveResult.UPDATE, repository.insertSearchTerm(SearchTerm("jazz", Instant.ofEpochMilli(2000))))
        // One element stamped 2000 ms shows that the second save of "jazz" replaced the first
        // instead of adding a row.
        assertEquals(listOf(SearchTerm("jazz", Instant.ofEpochMilli(2000))), repository.getSearchTerms().first())

        repository.clearHistory()
        assertEquals(emptyList<SearchTerm>(), repository.getSearchTerms().first())
        database.close()
    }
}
