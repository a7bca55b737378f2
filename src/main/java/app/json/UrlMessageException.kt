/*
 * Carries the URL together with an overriding message.
 */
package app.json

import java.net.URL

class UrlMessageException(
    url: URL,
    override val message: String?
) : BaseUrlException(url)
