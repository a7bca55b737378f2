/*
 * Keeps at most one download delegate per vpid in an in-memory map and routes pause, resume and
 * delete calls to it. A download creates a delegate from the factory and cancels any delegate
 * already held for that vpid. It then stores and starts the new one. When the delegate reports a
 * result, it is removed and cancelled before the caller's onResult runs, so the entry disappears
 * once the download has finished.
 */
package uk.co.quarator.exoplayerdownloaderadapter

import downloads.core.api.model.DownloadProgress
import downloads.core.api.model.DownloadSize
import downloads.core.api.model.DownloadedAssetData
import downloads.core.api.model.Failure
import downloads.core.api.model.Result
import downloads.core.api.model.Success
import java.net.URI
import uk.co.quarator.nativedrmcore.assets.DashAssetProvider

class ExoDashAssetProvider(
    private val downloadDelegateFactory: DownloadDelegateFactory,
    private val dashAssetDeleter: DashAssetDeleter
) : DashAssetProvider {

    /**
     * An entry exists only from download() until a result arrives or delete() runs; pause and
     * resume do nothing for a vpid with no entry.
     */
    private val downloads = mutableMapOf<String, DownloadDelegate>()

    override fun delete(vpid: String) {
        downloads.remove(vpid)?.cancel()
        // The deleter runs even when no download is tracked, so stored asset data is removed for
        // finished downloads as well.
        dashAssetDeleter.delete(vpid)
    }

    override fun pause(vpid: String) {
        downloads[vpid]?.pause()
    }

    override fun resume(vpid: String) {
        downloads[vpid]?.resume()
    }

    override fun download(
        vpid: String,
        sourceUri: URI,
        onResult: (Result<DownloadedAssetData>) -> Unit,
        onProgressUpdated: (DownloadProgress) -> Unit
    ) {

        // A Success with a null byte count becomes DownloadSize(0L). For example, Success(null)
        // yields DownloadedAssetData(DownloadSize(0), sourceUri).
        val onDownloadResult: (Result<Long>) -> Unit = { result ->
            downloads.remove(vpid)?.cancel()
            when (result) {
                is Success -> onResult(Success(DownloadedAssetData(DownloadSize(result.value ?: 0L), sourceUri)))
                is Failure -> onResult(Failure(result.value))
            }
        }

        val downloadDelegate = downloadDelegateFactory.create(vpid,
                sourceUri,
                onProgressUpdated,
                onDownloadResult)

        // Cancelling the previous delegate detaches its listener before the new one is stored
        // under the same vpid.
        downloads.remove(vpid)?.cancel()
        downloads.put(vpid, downloadDelegate)
        downloadDelegate.download()
    }
}
