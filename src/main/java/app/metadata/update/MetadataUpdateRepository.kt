/*
 * Stores favourite/follow updates as JSON strings in a Room table and runs each database call on
 * the background runner. Reads decode every row and post the decoded list through the main
 * Handler, so the caller's callback runs on that handler's thread. Writes serialise first and then
 * store through the DAO's replacing insert, while deletes go straight to the DAO. Only
 * fetchUpdates reports back to its caller.
 */
package app.metadata.update

import app.common2.BackgroundRunner
import app.common2.Logger2
import app.json.JsonCodec
import app.json.JsonParseException
import android.os.Handler
import com.quarator.sounds.downloads.metadata.DownloadMetadataUpdateDatabase
import com.quarator.sounds.downloads.metadata.DownloadMetadataUpdatedInfo
import com.quarator.sounds.legacymetadata.Vpid

class MetadataUpdateRepository(downloadMetadataUpdateDatabase: DownloadMetadataUpdateDatabase,
                               private val jsonParser: JsonCodec,
                               private val mainHandler: Handler,
                               private val backgroundThreadRunner: BackgroundRunner = BackgroundRunner()) {

    /**
     * The DAO is fetched once at construction and shared by all three operations.
     */
    private val dao: MetadataUpdateDao = downloadMetadataUpdateDatabase.metadataUpdateDao()

    fun deleteUpdate(vpid: Vpid) {
        backgroundThreadRunner.runInBackground {
            dao.deleteUpdate(vpid.stringValue)
        }
    }

    fun fetchUpdates(vpids: List<Vpid>, onMetadataUpdateFetched: (metadata: List<DownloadMetadataUpdatedInfo>) -> Unit) {
        backgroundThreadRunner.runInBackground {
            val vpidStrings = vpids.map { it.stringValue }
            val updateEntities = dao.loadUpdates(vpidStrings)
            // Entities that fail to parse are logged and skipped
            val updates = updateEntities.mapNotNull { entity ->
                val serialisedMetadata = entity.serialisedMetadataUpdate
                try {
                    return@mapNotNull jsonParser.fromJson(serialisedMetadata, DownloadMetadataUpdatedInfo::class)
                } catch (e: JsonParseException) {
                    Logger2.logError(MetadataUpdateRepository::class.simpleName!!, "JSONParse Exception in getMetadataForVpids:", e)
                }
                null
            }

            // With no matching rows, the callback still runs, receiving an empty list.
            mainHandler.post {
                onMetadataUpdateFetched(updates)
            }
        }
    }

    fun storeUpdate(vpid: Vpid, updatedInfo: DownloadMetadataUpdatedInfo) {
        backgroundThreadRunner.runInBackground {
            try {
                val serialisedInfo = jsonParser.toJson2(updatedInfo, DownloadMetadataUpdatedInfo::class)
                val entity = DownloadMetadataUpdateEntity(vpid.stringValue, serialisedInfo)
                dao.saveUpdate(entity)
            } catch (e: Exception) {
                if (e is JsonParseException) {
                    Logger2.logError(MetadataUpdateRepository::class.simpleName!!, "JSONParse Exception in storeMetadataForVpid:", e)

                } else {
                    throw e
                }
            }
        }
    }
}
