/*
 * Drives one vpid's download through the download manager wrapper. download() registers a
 * listener, enqueues a request built from the vpid and URI, and then begins. The listener reports
 * success with the bytes downloaded for the vpid, or failure with the exception text, through
 * onResult. The progress poller is started on resume and by the listener's fourth callback, and it
 * is stopped on pause and cancel. cancel() detaches the listener, so no further results arrive
 * after it.
 */
package uk.co.quarator.exoplayerdownloaderadapter

import com.google.android.exoplayer2.offline.DownloadManager
import downloads.core.api.model.Failure
import downloads.core.api.model.Result
import downloads.core.api.model.Success
import downloads.core.api.model.errors.DownloadError
import java.net.URI

class ExoDownloadDelegate(
    private val vpid: String,
    private val sourceUri: URI,
    private val progressPoller: ProgressPoller,
    private val downloadManagerWrapper: DownloadManagerWrapper,
    private val onResult: (Result<Long>) -> Unit,
    private val downloadRequestBuilder: DownloadRequestBuilder
) : DownloadDelegate {

    /**
     * The first callback does nothing. The second reports success, the third reports failure and
     * the fourth starts progress polling.
     */
    private val listener: DownloadManager.Listener = DownloadEventListener(
        { },
        {
            onResult(Success(downloadManagerWrapper.bytesDownloaded(vpid)))
        },
        { exception ->
            onResult(Failure(DownloadError.DownloadFailed(exception?.toString()
                ?: "Exception not specified")))
        },
        {
            progressPoller.start()
        })

    override fun resume() {
        progressPoller.start()
        downloadManagerWrapper.begin()
    }

    /**
     * Only polling and the listener are torn down here; nothing in this method removes the
     * enqueued request from the manager.
     */
    override fun cancel() {
        progressPoller.stop()
        downloadManagerWrapper.removeListener(listener)
    }

    override fun download() {
        // The listener is added before enqueueing, so it is in place when events for this request
        // arrive.
        downloadManagerWrapper.addListener(listener)
        val request = downloadRequestBuilder.build(vpid, sourceUri)
        downloadManagerWrapper.enqueue(request)
        downloadManagerWrapper.begin()
    }

    override fun pause() {
        progressPoller.stop()
        downloadManagerWrapper.pauseDownloads()
    }
}
