/*
 * Carries only the URL, with no message of its own.
 */
package app.json

import java.net.URL

class UrlException(
    url: URL
) : BaseUrlException(url)
