/*
 * Merges stored favourite and follow choices into download metadata, and writes or deletes those
 * choices through the repository. getUpdatedMetadata returns a list in the input's order and of
 * the input's size, with stored values applied, once the repository calls back.
 */
package com.quarator.sounds.downloads.metadata

import com.quarator.sounds.playback.Vpid

class DownloadMetadataUpdateManager(private val updateRepo: DownloadMetadataUpdateRepository) {
    fun getUpdatedMetadata(downloadMetadata: List<DownloadMetadata>, onMetadataUpdateFetched: (List<DownloadMetadata>) -> Unit) {
        val vpids = downloadMetadata.map {
            it.id.vpid
        }
        updateRepo.getMetadataForVpids(vpids) { updatedMetadata ->
            val metadata = mutableListOf<DownloadMetadata>()
            downloadMetadata.forEach {
                // Vpids are matched by string value because stored entries hold the legacy Vpid
                // type. With no match, the download passes through unchanged.
                val metadataUpdatedInfo = updatedMetadata.firstOrNull {updatedInfo -> updatedInfo.vpid.stringValue == it.id.vpid.stringValue }
                metadata.add(mergeUpdatedInfo(it, metadataUpdatedInfo))
            }
            onMetadataUpdateFetched.invoke(metadata)
        }
    }

    // Applies the stored favourite and follow state, where present, on top of the download's metadata
    private fun mergeUpdatedInfo(metadata: DownloadMetadata, info: DownloadMetadataUpdatedInfo?) : DownloadMetadata {
        return info?.let { metadata.copy().let {
            // A null field leaves the download's value alone: stored (isFavourited=true,
            // isFollowed=null) over metadata (false, true) gives (true, true).
            val metadataCopy = info.isFavourited?.let {
                    favourite -> it.copy(isFavourited = favourite)
            } ?: it
            info.isFollowed?.let { followed -> metadataCopy.copy(isFollowed = followed) } ?: metadataCopy
        }} ?: metadata
    }

    fun updateMetadata(vpid: Vpid, downloadMetadata: DownloadMetadata) {
        val updatedInfo = DownloadMetadataUpdatedInfo(com.quarator.sounds.legacymetadata.Vpid(vpid.stringValue), downloadMetadata.isFavourited, downloadMetadata.isFollowed)
        updateRepo.storeMetadataForVpid(vpid, updatedInfo)
    }

    fun deleteMetadata(vpid: Vpid) {
        updateRepo.deleteMetadataForVpid(vpid)
    }
}
