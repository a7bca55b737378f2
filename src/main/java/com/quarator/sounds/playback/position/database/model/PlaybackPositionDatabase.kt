package com.quarator.sounds.playback.position.database.model

import playbackposition.PlaybackPositionDao
import y6.z_2

/**
 * PlaybackPositionDatabase_Impl subclasses this and supplies playbackPositionDao.
 */
abstract class PlaybackPositionDatabase : z_2() {
    abstract val playbackPositionDao: PlaybackPositionDao

    class Callback : b7.a_2 {
        override fun a(connection: i7.b_2) {
            super.a(connection)
        }

        override fun b(db: j7.c_2) {
            super.b(db)
        }
    }
}
