/*
 * Room database exposing a playback position DAO, with an empty auto-migration spec nested inside
 * it.
 */
package com.quarator.sounds.playbackpositiondatabase.model

import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec
import playback.position.PlaybackPositionDao

abstract class PlaybackPositionDatabase : RoomDatabase() {

    abstract fun getPositionDao(): PlaybackPositionDao

    class Callback : AutoMigrationSpec {}
}
