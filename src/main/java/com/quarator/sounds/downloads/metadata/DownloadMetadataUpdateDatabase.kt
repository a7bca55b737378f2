/*
 * An abstract Room database whose only member hands out a MetadataUpdateDao.
 */
package com.quarator.sounds.downloads.metadata

import androidx.room.RoomDatabase
import app.metadata.update.MetadataUpdateDao

abstract class DownloadMetadataUpdateDatabase : RoomDatabase() {
    abstract fun metadataUpdateDao(): MetadataUpdateDao
}
