/*
 * Wraps a client name and version as a DownloadInfo label and value.
 */
package app.download

import app.download6.DownloadInfo

class ClientInfo(clientName: String, clientVersionName: String): DownloadInfo() {
    init {
        label = clientName
        value = clientVersionName
    }
}
