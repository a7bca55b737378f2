/*
 * Room access to the update table: an insert that replaces any row with the same vpid, a batch
 * lookup by vpid list, and a single-row delete.
 */
package app.metadata.update

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MetadataUpdateDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveUpdate(updateEntity: DownloadMetadataUpdateEntity)

    @Query("SELECT * FROM download_metadata_updates_table WHERE vpid IN (:vpids)")
    fun loadUpdates(vpids: List<String>): List<DownloadMetadataUpdateEntity>

    @Query("DELETE FROM download_metadata_updates_table WHERE vpid = :vpid")
    fun deleteUpdate(vpid: String)
}
