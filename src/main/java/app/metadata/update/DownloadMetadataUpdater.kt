/*
 * Reconciles downloaded metadata with the favourite/follow changes that MetadataUpdateRepository
 * keeps locally. storeUpdate saves the current flags for a vpid, and removeUpdate discards them.
 * applyUpdates fetches the saved updates for a list and overlays them. Its results arrive only
 * through the callback, which the repository posts to its main handler, so callers must carry on
 * from there.
 */
package app.metadata.update

import com.quarator.sounds.downloads.metadata.DownloadMetadataUpdatedInfo
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata

class DownloadMetadataUpdater(private val updateRepo: MetadataUpdateRepository) {

    // Overlays the stored favourite/follow state onto the original metadata, if an update exists
    private fun mergeUpdate(original: DownloadMetadata, update: DownloadMetadataUpdatedInfo?): DownloadMetadata {
        if (update != null) {
            var result = original.copy()

            // A null flag in the update leaves the original value in place, so only the flags that
            // were recorded override.
            update.isFavourited?.let { isFavourited ->
                result = result.copy(isFavourited = isFavourited)
            }

            update.isFollowed?.let { isFollowed ->
                result = result.copy(isFollowed = isFollowed)
            }

            return result
        }
        return original
    }

    fun removeUpdate(vpid: Vpid) {
        updateRepo.deleteUpdate(vpid)
    }

    /**
     * The output keeps the input's order and length, because it maps over downloadMetadata rather
     * than over the fetched updates.
     */
    fun applyUpdates(downloadMetadata: List<DownloadMetadata>, onMetadataUpdateFetched:(metadataList: List<DownloadMetadata>) -> Unit) {
        val vpids = downloadMetadata.map { it.id.vpid }
        updateRepo.fetchUpdates(vpids) { updateList ->
            val newMetadataList = downloadMetadata.map {
                // If several updates share a vpid, the first one wins; items with no stored update
                // pass through unchanged.
                val update = updateList.firstOrNull { update -> update.vpid == it.id.vpid }
                mergeUpdate(it, update)
            }

            onMetadataUpdateFetched(newMetadataList)
        }
    }

    fun storeUpdate(vpid: Vpid, downloadMetadata: DownloadMetadata) {
        // Both flags are taken from the given metadata as they stand, so a later merge overrides
        // both.
        val updateInfo = DownloadMetadataUpdatedInfo(vpid, downloadMetadata.isFavourited, downloadMetadata.isFollowed)
        updateRepo.storeUpdate(vpid, updateInfo)
    }
}
