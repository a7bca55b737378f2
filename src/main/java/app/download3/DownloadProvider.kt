/*
 * Supplies a downloader factory of type 7 whose downloads are placeholders: start, pause and
 * setListener do nothing, the length is 0, the item is never complete and its URI is empty.
 * Deleting an item clears most of the app's download directory, along with the hss and drm folders
 * under filesDir. The companion builds the download path from the package name. It also passes the
 * name of each task whose "STREAM" entry has type 7 to the dispatcher's startDownload.
 */
package app.download3

import app.download5.Download
import app.download5.DownloadDispatcher
import app.download5.DownloadTask
import app.download5.DownloaderFactory
import android.content.Context
import java.io.File
import java.net.URI

class DownloadProvider (val context: Context) :
    DownloaderFactory {

    override fun getType(): Int {
        return 7
    }

    /**
     * The manifestUri and userAgent arguments are ignored. Each call returns a new item holding
     * only the name and this provider, whose context delete needs.
     */
    override fun createDownload(
        name: String?,
        manifestUri: URI?,
        userAgent: String?
    ): Download =
        DownloadItem(name, this)

    private class DownloadItem(
        private val name: String?,
        private val provider: DownloadProvider
    ) : Download {

        override fun getType(): Int = 7

        override fun getName2(): String? = name

        override fun start() {
        }

        override fun getUri(): URI = URI("")

        override fun delete() {
            // Everything in the download directory goes except the dash, subtitles and licenses entries
            File(getDownloadDirectory(provider.context)).listFiles { file -> acceptAll(file) }
                ?.forEach {
                    // Names are matched by substring anywhere, so an entry called "old_dash_1" is
                    // kept as well.
                    if (!it.name.contains("dash") &&
                        !it.name.contains("subtitles") &&
                        !it.name.contains("licenses")
                    ) {
                        it.deleteRecursively()
                    }
                }
            // These folders sit under internal filesDir rather than the download directory, so
            // they are removed separately; deleteRecursively on a missing folder returns false
            // without throwing.
            File(provider.context.getFilesDir().path + "/hss").deleteRecursively()
            File(provider.context.getFilesDir().path + "/drm").deleteRecursively()
        }

        override fun isComplete(): Boolean = false

        override fun setListener(listener: Download.TransferListener?) {
        }

        override fun getLength(): Long = 0

        override fun pause() {
        }

        private fun acceptAll(file: File) =
            true
    }

    companion object {

        fun getDownloadDirectory(context: Context): String = buildDownloadDirectory(context)

        /**
         * For package "com.x" this gives "/sdcard/Android/data/com.x/files/downloads/", with the
         * trailing slash.
         */
        private fun buildDownloadDirectory(context: Context) =
            "/sdcard/Android/data/${context.packageName}/files/downloads/"

        fun removeStreamDownloads(downloadManager: DownloadDispatcher, downloadEntities: List<DownloadTask>) {
            // A task without a "STREAM" entry yields null, which never equals 7, so it is skipped.
            downloadEntities.filter { isStreamEntity(it) }
                .forEach { downloadManager.startDownload(it.name) }
        }

        // An entity counts when its "STREAM" entry is a download of this provider's type
        private fun isStreamEntity(entity: DownloadTask) =
            entity.files["STREAM"]?.getType() == 7
    }
}
