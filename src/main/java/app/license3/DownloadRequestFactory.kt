package app.license3

import app.download5.DownloadFile
import app.download5.DownloadRequest

/**
 * Turns the parts of a download (id, files by key, custom data) into the request the download
 * manager takes.
 */
interface DownloadRequestFactory {
    fun createRequest(vpid: String, files: Map<String, DownloadFile>, metadata: Map<String, String>): DownloadRequest
}
