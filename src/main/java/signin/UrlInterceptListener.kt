/*
 * Receives each URL that RedirectInterceptingClient matched against its prefix.
 */
package signin

interface UrlInterceptListener {
    fun onUrlIntercepted(interceptedUrl: String)
}
