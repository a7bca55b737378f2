/*
 * Lists the states a download can report, from NotDownloadable through Errored.
 */
package app.download

enum class DownloadState {
    NotDownloadable,
    NotDownloaded,
    Queued,
    Downloading,
    Downloaded,
    Errored,
}
