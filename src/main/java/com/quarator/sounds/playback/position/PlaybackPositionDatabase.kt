/*
 * Room database base class; its one member, playbackPositionDao, is left abstract.
 */
package com.quarator.sounds.playback.position

import androidx.room.RoomDatabase
import playback.position.PlaybackPositionDao

abstract class PlaybackPositionDatabase : RoomDatabase() {
    abstract val playbackPositionDao: PlaybackPositionDao
}
