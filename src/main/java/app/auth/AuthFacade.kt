package app.auth

/**
 * The WebView cookie jar the sign-in flows read and clear, so cookies set on the sign-in pages reach
 * the app and are gone after sign-out.
 */
interface AuthFacade {
    fun getCookie(url: String): String?

    fun flush()

    fun setCookie(url: String, name: String, value: String)

    fun clearCookies()
}
