/*
 * Declares the Room database for stored playback positions, which exposes one DAO. Its nested
 * Callback is an auto-migration spec whose post-migrate hooks only defer to the default behaviour.
 */
package com.quarator.sounds.playback.position.database.model

import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import playback.position.PlaybackPositionDao

abstract class PlaybackPositionDatabase : RoomDatabase() {
    abstract val playbackPositionDao: PlaybackPositionDao

    class Callback : AutoMigrationSpec {
        override fun onPostMigrate(connection: SQLiteConnection) {
            super.onPostMigrate(connection)
        }

        override fun onPostMigrate(db: SupportSQLiteDatabase) {
            super.onPostMigrate(db)
        }
    }
}
