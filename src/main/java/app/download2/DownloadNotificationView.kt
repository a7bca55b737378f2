package app.download2

/**
 * Display contract the presenter drives: show downloading, show finished text, or remove.
 */
interface DownloadNotificationView {
    fun showDownloading()
    fun showDownloaded(text: String)
    fun cancel()
}
