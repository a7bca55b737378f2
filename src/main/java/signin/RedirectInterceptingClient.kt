/*
 * Watches WebView navigations and reports each URL that starts with the given prefix to the
 * listener, without stopping the page from loading it.
 */
package signin

import android.webkit.WebView
import android.webkit.WebViewClient

class RedirectInterceptingClient(private val interceptPrefix: String) : WebViewClient() {
    var listener: UrlInterceptListener? = null

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // The prefix match ignores case, and a null URL is never reported.
        if (url != null && url.startsWith(interceptPrefix, true)) {
            listener?.onUrlIntercepted(url)
        }

        // don't override, just intercept.
        return false
    }
}
