/*
 * Persists each vpid's favourite and follow state as a JSON string in a DAO table keyed by the
 * vpid's string value. Every DAO call runs through the background thread runner. Reads post their
 * result back through mainHandler, while writes and deletes report nothing to the caller.
 */
package com.quarator.sounds.downloads.metadata

import android.os.Handler
import app.metadata.update.DownloadMetadataUpdateEntity
import app.metadata.update.MetadataUpdateDao
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.io.serialisation.SoundsJsonParseException
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.util.BackgroundThreadRunner
import com.quarator.sounds.util.Logger

class DownloadMetadataUpdateRepository(
    downloadMetadataUpdateDatabase: DownloadMetadataUpdateDatabase,
    private val jsonParser: JsonParser,
    private val mainHandler: Handler,
    private val backgroundThreadRunner: BackgroundThreadRunner = BackgroundThreadRunner()
) {

    private val dao: MetadataUpdateDao = downloadMetadataUpdateDatabase.metadataUpdateDao()

    fun storeMetadataForVpid(vpid: Vpid, updatedInfo: DownloadMetadataUpdatedInfo) {
        backgroundThreadRunner.runOnBackgroundThread {
            // A serialisation failure is only logged, so nothing is saved and the caller is not
            // told.
            try {
                val json = jsonParser.serialise(updatedInfo, DownloadMetadataUpdatedInfo::class)
                dao.saveUpdate(DownloadMetadataUpdateEntity(vpid.stringValue, json))
            } catch (e: SoundsJsonParseException) {
                Logger.error(
                    DownloadMetadataUpdateRepository::class.simpleName!!,
                    "JSONParse Exception in storeMetadataForVpid:",
                    e
                )
            }
        }
    }

    fun getMetadataForVpids(
        vpids: List<Vpid>,
        onMetadataUpdateFetched: (List<DownloadMetadataUpdatedInfo>) -> Unit
    ) {
        backgroundThreadRunner.runOnBackgroundThread {
            // Queries all requested vpids in one call, by their string values.
            val result = dao.loadUpdates(vpids.map { it.stringValue })
            val metadata = mutableListOf<DownloadMetadataUpdatedInfo>()
            // Each row is parsed on its own, and a row that fails to parse is logged and skipped,
            // so the list can hold fewer entries than the rows returned.
            result.forEach {
                try {
                    metadata.add(jsonParser.parse(it.serialisedMetadataUpdate, DownloadMetadataUpdatedInfo::class))
                } catch (e: SoundsJsonParseException) {
                    Logger.error(
                        DownloadMetadataUpdateRepository::class.simpleName!!,
                        "JSONParse Exception in getMetadataForVpids:",
                        e
                    )
                }
            }
            // The callback runs on mainHandler's thread, even when the list is empty.
            mainHandler.post {
                onMetadataUpdateFetched.invoke(metadata)
            }
        }
    }

    fun deleteMetadataForVpid(vpid: Vpid) {
        backgroundThreadRunner.runOnBackgroundThread {
            dao.deleteUpdate(vpid.stringValue)
        }
    }
}
