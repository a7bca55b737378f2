package com.quarator.sounds.downloads.metadata

import J1.s_2
import app.metadata.update.MetadataUpdateDao

abstract class DownloadMetadataUpdateDatabase : s_2() {
    /**
     * Subclasses supply this DAO; the class declares nothing else.
     */
    abstract fun metadataUpdateDao(): MetadataUpdateDao
}
