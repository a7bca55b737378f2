package androidx.media

/** Keeps what a media browser service sends for one request, as the platform's browser connection would receive it. */
class SentResult<T> : MediaBrowserServiceCompat.Result<T>("test") {
    var sent: T? = null
    var done = false

    override fun onResultSent(result: T?) {
        sent = result
        done = true
    }
}
