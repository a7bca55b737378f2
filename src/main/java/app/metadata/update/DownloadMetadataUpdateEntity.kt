/*
 * Room table row that holds one serialised favourite/follow update for each vpid.
 */
package app.metadata.update

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "download_metadata_updates_table")
data class DownloadMetadataUpdateEntity(
    @PrimaryKey
    val vpid: String,
    val serialisedMetadataUpdate: String
)
