/*
 * Room database that exposes the search-term store through a factory that keeps one instance per
 * process.
 */
package com.quarator.sounds.searchhistory.data.persistence

import androidx.room.Room
import androidx.room.RoomDatabase

import android.content.Context

import app.searchhistory2.SearchHistoryStore

abstract class SearchDatabase : RoomDatabase() {
    abstract fun getSearchTermDao(): SearchHistoryStore

    companion object SearchDatabaseFactory {
        @Volatile
        private var INSTANCE: SearchDatabase? = null

        fun getDatabase(context: Context): SearchDatabase {
            return synchronized(this) {
                // Holding the lock means concurrent first callers build the "search_terms_prod"
                // database only once. Later calls return the cached INSTANCE, and the context
                // passed with them is ignored.
                INSTANCE ?: Room
                    .databaseBuilder(
                        context,
                        SearchDatabase::class.java,
                        "search_terms_prod"
                    )
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
