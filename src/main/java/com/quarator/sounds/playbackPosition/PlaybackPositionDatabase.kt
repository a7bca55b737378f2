/*
 * Abstract Room database whose one declared accessor returns a PlaybackPositionDao.
 */
package com.quarator.sounds.playbackPosition

import androidx.room.RoomDatabase
import playback.position.PlaybackPositionDao

abstract class PlaybackPositionDatabase : RoomDatabase() {
    abstract fun playbackPositionDao(): PlaybackPositionDao
}
