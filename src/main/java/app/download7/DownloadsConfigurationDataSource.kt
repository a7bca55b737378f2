/*
 * Synchronous reads of the download priority configuration and the enabled flag.
 */
package app.download7

interface DownloadsConfigurationDataSource {
    fun getConfiguration(): DownloadPriority
    fun getIsEnabled(): Boolean
}
